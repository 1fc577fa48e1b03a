package com.talritra.commandextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

/** Loads the plug-in as the stand-in server does and drives it by console lines. */
public class MainTest {
	/**
	 * The prefix in § form, as these assertions expect the plug-in to put it before its own lines
	 * under the bundled config.
	 */
	private static final String PREFIX = "§8[§e§lTalritra§8] §r";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private Server server;
	private Main main;

	@Before
	public void enable() throws Exception {
		Path plugins = Path.of("plugins");
		if (Files.exists(plugins)) {
			// Deepest paths come first, so each file is deleted before its folder. Otherwise
			// leftovers such as an Essentials userdata file or an edited config would leak into
			// the next test.
			Files.walk(plugins).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
		// Autoflush and UTF-8 let the § codes survive the round trip when run decodes the capture.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = new Server();
		// Loading also enables the plug-in, and its enable output stays in out until the first run
		// resets it.
		main = (Main) server.load(new File("../classes"));
	}

	@After
	public void restore() {
		System.setOut(stdout);
	}

	private String run(String... lines) throws Exception {
		// Clearing first makes the result hold only the output of these lines.
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void enableWritesTheBundledConfig() throws Exception {
		// No run has happened yet, so out still holds what enabling printed.
		assertTrue(out.toString("UTF-8").contains("[console] Config Loaded"));
		// Compares the parsed YAML, so the dump's key order and layout do not matter. The cast
		// picks the Object overload of assertEquals for the generic load results.
		assertEquals((Object) new Yaml().load(Main.class.getResourceAsStream("/config.yml")), new Yaml().load(new FileInputStream("plugins/CommandExtension/config.yml")));
	}

	@Test
	public void announcementsGoOutEachDelayAndWrap() throws Exception {
		// 6000 ticks is five minutes at 20 ticks a second. Nothing arrives after 5999, and the
		// first line comes on the next tick.
		assertFalse(run("join Bob", "tick 5999").contains("Report"));
		assertTrue(run("tick 1").contains("[Bob] " + PREFIX + "§3Report rule breakers to a moderator.\n"));
		assertTrue(run("tick 6000").contains("[Bob] " + PREFIX + "§3Please keep the chat friendly.\n"));
		// 600000 ticks is 100 more delays; the history map must still hold 25 entries afterwards.
		run("tick 600000");
		assertEquals(25, main.messages.size());
	}

	@Test
	public void chatReachesEveryoneWithAClickForModerators() throws Exception {
		String chat = run("join Alice op", "join Bob", "chat Bob hello there");
		// Only the operator gets the copy with a click to /chat delete. The first chat line here
		// gets id 2.
		assertTrue(chat.contains("[Alice] <Bob> hello there {click: /chat delete 2}\n"));
		assertTrue(chat.contains("[Bob] <Bob> hello there\n"));
	}

	@Test
	public void playerMutedByEssentialsCannotChat() throws Exception {
		// A userdata file under plugins/Essentials whose muted flag this test flips. The
		// assertions expect Bob to be blocked while it is true.
		File userFile = new File("plugins/Essentials/userdata/faa5dca3-c3d4-354b-ae1b-dde9e5a14b3b.yml");
		userFile.getParentFile().mkdirs();
		Files.writeString(userFile.toPath(), "muted: true\n");
		String chat = run("join Alice op", "join Bob", "chat Bob hi");
		assertTrue(chat.contains("[Bob] " + PREFIX + "§cYou are not permitted to chat."));
		assertFalse(chat.contains("<Bob> hi"));
		// No reload happens in between, so this passes only if the flag is read again when Bob
		// chats.
		Files.writeString(userFile.toPath(), "muted: false\n");
		assertTrue(run("chat Bob hi").contains("[Alice] <Bob> hi"));
	}

	@Test
	public void announceReachesEveryoneBehindThePrefix() throws Exception {
		// The console splits on single spaces, giving Server, restart, an empty word and soon.
		// Joining them with single spaces restores the double space the assertion expects.
		assertTrue(run("join Alice op", "join Bob", "cmd Alice announce Server restart  soon").contains("[Bob] " + PREFIX + "Server restart  soon\n"));
		assertTrue(run("cmd console announce Back up").contains("[Bob] " + PREFIX + "Back up\n"));
	}

	@Test
	public void helpAnswersUnderNameAndAlias() throws Exception {
		run("join Alice op");
		assertTrue(run("cmd Alice chat help").contains("§3/chat edit ID <Message> - §bEdits chat message"));
		// c is expected to reach the same Command as chat, since the server maps each alias to it.
		assertTrue(run("cmd Alice c help").contains("§3/chat reload - §bReloads Config"));
	}

	@Test
	public void reloadTakesTheChangedConfig() throws Exception {
		// The file is overwritten after enable, so only a reload can pick up the new prefix and
		// the disabled announcements.
		Files.writeString(Path.of("plugins/CommandExtension/config.yml"), "Prefix: '&a>> '\nannouncement:\n  enabled: false\n");
		String reloaded = run("join Alice op", "cmd Alice chat reload");
		assertTrue(reloaded.contains("[Alice] §a>> §3Config reloaded"));
		assertTrue(run("cmd console chat reload").contains("[console] §a>> §3Config reloaded"));
		// With announcements off, a full delay passes without a prefixed line.
		assertFalse(run("tick 6000").contains(">>"));
	}

	@Test
	public void deleteOpensTheActionMenu() throws Exception {
		String menu = run("join Alice op", "cmd Alice chat delete 7");
		// Slots 3, 4 and 5 hold the edit, delete and silence items that the click tests press.
		assertTrue(menu.contains("[Alice] opens inventory §8Chat Actions Case #7 | 3: 1 NAME_TAG §aEdit Message | 4: 1 SHEARS §eDelete Message | 5: 1 FEATHER §cQuick silence"));
	}

	@Test
	public void menuDeleteRedrawsChatWithoutTheLine() throws Exception {
		run("join Alice op", "join Bob", "chat Bob first", "chat Bob second", "cmd Alice chat delete 2");
		// Slot 4 deletes id 2 (the line first), and every player's chat is redrawn from the
		// history.
		String redraw = run("click Alice 4");
		assertFalse(redraw.contains("first"));
		assertTrue(redraw.contains("[Alice] <Bob> second {click: /chat delete 3}"));
		assertTrue(redraw.contains("[Bob] <Bob> second\n"));
		StringBuilder order = new StringBuilder();
		// The lines first and second got ids 2 and 3, so m3 to m70 get 4 to 71. Keeping 25 leaves
		// ids 47 to 71, that is m46 to m70. Deleting 47 must then leave m47 to m70 on Bob's screen
		// in this order.
		for (int line = 3; line <= 70; line++) {
			run("chat Bob m" + line);
			order.append(line > 46 ? "[Bob] <Bob> m" + line + "\n" : "");
		}
		assertTrue(run("cmd Alice chat delete 47", "click Alice 4").contains(order));
	}

	@Test
	public void menuEditTellsHowAndEditRedrawsTheLine() throws Exception {
		run("join Alice op", "join Bob", "chat Bob bad words", "cmd Alice chat delete 2");
		assertTrue(run("click Alice 3").contains("Type §e/chat edit 2 <Message> §3to edit"));
		// &a becomes §a in the redrawn line, and the old text is gone.
		String redraw = run("cmd Alice chat edit 2 &akind words");
		assertTrue(redraw.contains("[Bob] <Bob> §akind words\n"));
		assertFalse(redraw.contains("bad"));
	}

	@Test
	public void quickSilenceTogglesAndEndsAfterFiveMinutes() throws Exception {
		run("join Alice op", "join Bob", "chat Bob hi", "cmd Alice chat delete 2");
		// Slot 5 silences the author of message 2 for 5 minutes, that is 6000 ticks.
		String silenced = run("click Alice 5");
		assertTrue(silenced.contains("[Bob] " + PREFIX + "You have been silenced by Alice for 5 minutes."));
		assertTrue(silenced.contains("[Alice] " + PREFIX + "Bob§c has been silenced for 5 minutes."));
		assertTrue(run("tick 6000").contains("[Bob] " + PREFIX + "§3You're no longer silenced."));
		// This silences Bob again, and the second press below lifts it, so slot 5 toggles.
		run("cmd Alice chat delete 2", "click Alice 5");
		String lifted = run("cmd Alice chat delete 2", "click Alice 5");
		assertTrue(lifted.contains("[Alice] " + PREFIX + "Bob§3 is no longer silenced."));
		assertTrue(run("chat Bob back").contains("[Alice] <Bob> back"));
	}

	@Test
	public void rejoinedPlayerStaysSilenced() throws Exception {
		// The second join builds a new Player object with the same name and UUID; the silence must
		// survive that.
		String chat = run("join Alice op", "join Bob", "chat Bob hi", "cmd Alice chat delete 2", "click Alice 5", "join Bob", "chat Bob hey");
		assertTrue(chat.contains("[Bob] " + PREFIX + "§cYou are not permitted to chat."));
		assertFalse(chat.contains("<Bob> hey"));
	}

	@Test
	public void historyKeepsTheNewest25Lines() throws Exception {
		run("join Bob");
		// Lines m1 to m26 get ids 2 to 27, so keeping the newest 25 drops only id 2.
		for (int line = 1; line <= 26; line++) {
			run("chat Bob m" + line);
		}
		assertEquals(25, main.messages.size());
		assertFalse(main.messages.containsKey(2));
		assertTrue(main.messages.containsKey(27));
	}

	@Test
	public void colorizeTakesLowercaseCodesOnly() {
		// Only &c and &l turn into § codes; uppercase &C and the unknown &z stay as typed.
		assertEquals("§cHi §lB &C &z", SendMessage.colorize("&cHi &lB &C &z"));
	}

	@Test
	public void commandsAnswerOnlyModeratorsWithAnId() throws Exception {
		run("join Alice op", "join Bob");
		// Expects no output at all: non-operators get no answer, and neither does delete without
		// an id.
		assertEquals("", run("cmd Bob announce hi", "cmd Bob chat help", "cmd Bob chat delete 2", "cmd Alice chat delete"));
	}

	@Test
	public void onlyActionMenuClicksAreCancelled() throws Exception {
		Player alice = new Player("Alice", true);
		Inventory chest = new Inventory(9, "Chest");
		// The events are fired straight at the server with no item; only the click on the action
		// menu's inventory may be cancelled.
		InventoryClickEvent chestClick = new InventoryClickEvent(alice, chest, null);
		InventoryClickEvent menuClick = new InventoryClickEvent(alice, new ActionMenu(2).ActionMenu, null);
		server.callEvent(chestClick);
		server.callEvent(menuClick);
		assertFalse(chestClick.isCancelled());
		assertTrue(menuClick.isCancelled());
	}
}
