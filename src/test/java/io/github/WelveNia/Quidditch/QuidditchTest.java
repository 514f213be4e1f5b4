/*
 * Drives the Quidditch plugin end to end through console lines such as "Alice /createquid chaser"
 * or "tick 3". It then checks the chat lines, the saved YAML, the item entities and the controller
 * fields that result. Each test gets a fresh temporary folder and console, so plugin files and
 * game state never carry over between tests. The helpers build on each other: run performs lines
 * and returns only the output they added, join brings players online with a broom and into the
 * game, and game sets up the arena, eight players and a started match.
 */
package io.github.WelveNia.Quidditch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Console;

/** Runs the plugin on the stand-in server, as its console does. */
public class QuidditchTest {
	/** Alice sets up the pitch, a goal of each team, the spawns (team 1 faces +Z, team 2 -Z) and the ball spawn. */
	private static final String[] ARENA = {"Alice select 0 60 0 40 80 60", "Alice /quidditchpitch",
			"Alice select 18 70 2 22 74 3", "Alice /quidditchgoal 1 1", "Alice select 18 70 57 22 74 58",
			"Alice /quidditchgoal 2 1", "Alice tp 20 65 10 0 0", "Alice /quidditchspawn1", "Alice tp 20 65 50 180 0",
			"Alice /quidditchspawn2", "Alice tp 20 70 30", "Alice /quidditchballspawn"};
	/** Joiners alternate teams: Alice, Carol, Eve and Gina play for team 1. */
	private static final String[] EIGHT = {"Alice chaser", "Bob chaser", "Carol seeker", "Dave seeker", "Eve keeper",
			"Fred keeper", "Gina beater", "Hank beater"};

	/**
	 * A new temporary folder per test holds the server's files, including plugins/Quidditch with
	 * its config.yml and save.yml.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Console console;

	@Before
	public void start() throws Exception {
		// Built before each test, so every test starts with no players online and no game.
		console = new Console(folder.getRoot(), null);
	}

	private List<String> run(String... lines) {
		// Output lines already present are skipped, so a test sees only what its own lines caused.
		int from = console.server.output.size();
		for (String line : lines) {
			console.perform(line);
		}
		// Copied because a subList view of an ArrayList fails once the backing list grows, which
		// the next run would cause.
		return new ArrayList<String>(console.server.output.subList(from, console.server.output.size()));
	}

	private static void has(List<String> output, String line) {
		// The message lists the whole output, so a failing check shows what was printed instead.
		assertTrue(line + " not in " + output, output.contains(line));
	}

	/** Each "NAME position" comes online with a broom and joins; the first creates the game when there is none. */
	private List<String> join(String... entries) {
		List<String> output = new ArrayList<String>();
		for (String entry : entries) {
			String name = entry.split(" ")[0];
			// A name not yet online joins and receives item 280 named Broom, because create and
			// join refuse players without a broom.
			if (console.server.getPlayer(name) == null) {
				run(name + " join", name + " give 280 Broom");
			}
			// While no game exists (getInProgress is 0) the entry creates one and its player
			// becomes host; later entries join. For example, join("Alice chaser", "Bob chaser") on
			// a fresh server makes Alice host on team 1 and puts Bob on team 2.
			output.addAll(run(name + (controller().getInProgress() == 0 ? " /createquid " : " /joinquid ") + entry.split(" ")[1]));
		}
		return output;
	}

	private void arena() {
		// Alice must be online before the ARENA lines, which select regions and teleport her.
		run("Alice join", "Alice give 280 Broom");
		run(ARENA);
	}

	/** The arena, eight players, the host's start and the 10 ticks before a ball can be picked up. */
	private void game() {
		arena();
		join(EIGHT);
		run("Alice /startquid", "tick 10");
	}

	private QuidditchController controller() {
		// Looked up through the plugin manager on each call, because a test that builds a new
		// Console gets a new plugin instance.
		return ((Main) console.server.getPluginManager().getPlugin("Quidditch")).quidditchController;
	}

	private Player player(String name) {
		return console.server.getPlayer(name);
	}

	private World world() {
		return console.server.getWorld("world");
	}

	private Item item(String displayName) {
		// Returns the first item entity with that display name, or null, which lets a test assert
		// that the balls are gone.
		for (Item item : world().items) {
			if (displayName.equals(item.getItemStack().getItemMeta().getDisplayName())) {
				return item;
			}
		}
		return null;
	}

	/** The player moves onto the item, and a tick passes. */
	private List<String> onto(String name, String displayName) {
		Location at = item(displayName).getLocation();
		// Locale.ROOT keeps a dot as the decimal separator whatever the machine's locale, so the
		// tp line never gets commas in its numbers.
		return run(String.format(Locale.ROOT, "%s tp %f %f %f", name, at.getX(), at.getY(), at.getZ()), "tick");
	}

	private static void at(Location location, double x, double y, double z) {
		// The three coordinates are compared as one string, so a failure prints all of them, and
		// the doubles must match exactly.
		assertEquals(x + " " + y + " " + z, location.getX() + " " + location.getY() + " " + location.getZ());
	}

	@Test
	public void enablingSavesTheDefaultFilesAndARestartLoadsTheArena() throws Exception {
		File data = new File(folder.getRoot(), "plugins/Quidditch");
		// The plugin writes both files into its data folder when it is enabled, before any command
		// runs.
		assertTrue(new File(data, "config.yml").isFile() && new File(data, "save.yml").isFile());
		arena();
		// A second console over the same folder restarts everything, so the arena can only come
		// back from save.yml.
		console = new Console(folder.getRoot(), null);
		// (20, 72, 3) lies in team 1's goal (x 18..22, y 70..74, z 2..3), and inGoal gives 2
		// there, the number of the other team.
		assertEquals(2, controller().inGoal(new Location(world(), 20, 72, 3)));
		join(EIGHT);
		run("Alice /startquid");
		at(item("§9Quaffle").getLocation(), 20, 70, 30);
		// Bob, team 2's chaser, stands at team 2's spawn shifted to x 18, keeping its yaw of 180.
		at(player("Bob").getLocation(), 18, 65, 50);
		assertEquals(180, player("Bob").getLocation().getYaw(), 0);
	}

	@Test
	public void arenaCommandsAreSavedAndApplied() {
		List<String> output = run("Alice join", "Alice /quidditchpitch", "Alice /quidditchgoal 1 1");
		assertEquals(2, output.stream().filter("[to Alice] §4You have not made a selection."::equals).count());
		run("Alice select 0 0 0 1 1 1");
		// These are refused in turn: one argument, three arguments, team 3 and goal 4. Teams must
		// be 1 or 2 and goals 1 to 3.
		for (String wrong : new String[] {"1", "1 2 3", "3 1", "1 4"}) {
			assertEquals(Arrays.asList("[to Alice] /quidditchgoal <team 1|2> <goal 1|2|3>"), run("Alice /quidditchgoal " + wrong));
		}
		run(ARENA);
		FileConfiguration save = YamlConfiguration.loadConfiguration(new File(folder.getRoot(), "plugins/Quidditch/save.yml"));
		// The pitch was selected from x 0 to 40, yet location1.x is 41: the saved maximum corner
		// lies one past the last block.
		assertEquals(41, save.getDouble("quidditch-pitch.location1.x"), 0);
		// Team 1's goal spans x 18 to 22, so its stored maximum x is 23.
		assertEquals(23, save.getDouble("team1-goal1.location1.x"), 0);
		// location2 holds the minimum corner: team 2's goal spans z 57 to 58, and location2.z is
		// 57.
		assertEquals(57, save.getDouble("team2-goal1.location2.z"), 0);
		assertEquals(180, save.getDouble("team2-spawn.Yaw"), 0);
		assertEquals(30, save.getDouble("ball-spawn.z"), 0);
		// (40.5, 80.5, 60.5) is inside the last selected block (40, 80, 60), which the one-past
		// maximum covers.
		assertTrue(Region.inRegion(controller().getPitchRegion(), new Location(world(), 40.5, 80.5, 60.5)));
		// A point in team 2's goal gives 1, the opposite team, just as team 1's goal gives 2 in
		// the restart test.
		assertEquals(1, controller().inGoal(new Location(world(), 22.5, 74.5, 58.5)));
	}

	@Test
	public void createNeedsABroomAPositionAndNoOtherGame() {
		run("Alice join");
		// Alice has no broom yet, so even a valid position is refused.
		has(run("Alice /createquid chaser"), "[to Alice] §4You need a broom to play Quidditch.");
		run("Alice give 280 Broom");
		has(run("Alice /createquid goalie"), "[to Alice] §4Invalid position.");
		has(run("Alice /createquid"), "[to Alice] /createquid <seeker|chaser|keeper|beater>");
		List<String> output = run("Alice /createquid beater");
		has(output, "[all] §6Alice created a Quidditch game. Type /joinquid to join the game.");
		has(output, "[to Alice] §6You joined team1 has a beater.");
		join("Bob chaser");
		has(run("Bob /createquid seeker"), "[to Bob] §4A Quidditch game has already been created.");
		// The creator becomes host and, as the first joiner, is put on team 1.
		assertEquals("Alice", controller().getHostName());
		assertEquals(1, (int) controller().team.get("Alice"));
	}

	@Test
	public void joinersAlternateTeamsAndATakenPositionFallsThrough() {
		run("Bob join", "Bob give 280 Broom");
		// With no game created, the refusal is broadcast to everyone instead of being sent to Bob
		// alone.
		has(run("Bob /joinquid chaser"), "[all] §4There is no Quidditch game created or there is one in progress."
				+ " The command §r/createquid [desired position]§4 creates a game.");
		has(run("Bob /joinquid"), "[to Bob] /joinquid <seeker|chaser|keeper|beater>");
		// Alice creates the game and takes team 1's seeker, and Bob takes team 2's. Carol goes to
		// team 1, whose seeker is taken, and ends up a chaser.
		List<String> output = join("Alice seeker", "Bob seeker", "Carol seeker");
		has(output, "[to Bob] §6You joined team2 as their seeker.");
		has(output, "[to Carol] §6You joined team1 as a chaser.");
		has(run("Carol /joinquid keeper"), "[to Carol] §4You are already in the Quidditch game.");
		run("Bob /leavequidditch");
		// Bob leaving freed team 2's seeker, so Dave, placed on team 2, gets that position.
		has(join("Dave seeker"), "[to Dave] §6You joined team2 as their seeker.");
		assertEquals(3, controller().getNumberOfPlayers());
	}

	@Test
	public void onlyTheHostStartsAndOnlyWithEveryPositionFilled() {
		arena();
		join("Alice chaser", "Bob chaser");
		// With one player per team the start is refused for needing two a side.
		has(run("Alice /startquid"), "[to Alice] §4The game can't start yet. There needs to be at least two people"
				+ " on each team and the teams need to be even.");
		join("Carol seeker", "Dave seeker", "Eve keeper", "Fred keeper");
		// Three a side is still refused until each team also has a beater.
		has(run("Alice /startquid"), "[to Alice] §4Not all positions are filled.");
		join("Gina beater", "Hank beater");
		has(run("Bob /startquid"), "[to Bob] §4You must be the host to start the game.");
		run("Alice /startquid");
		// Starting drops all four balls at the ball spawn (20, 70, 30).
		for (String ball : new String[] {"§9Quaffle", "§6Snitch", "§4Bludger", "§4Bludger2"}) {
			at(item(ball).getLocation(), 20, 70, 30);
		}
		// Team 1's spawn is (20, 65, 10): the chaser Alice stands at x 18 and the beater Gina at x
		// 21. Team 2's beater Hank gets x 21 at team 2's spawn, with its yaw of 180.
		at(player("Alice").getLocation(), 18, 65, 10);
		at(player("Gina").getLocation(), 21, 65, 10);
		at(player("Hank").getLocation(), 21, 65, 50);
		assertEquals(180, player("Hank").getLocation().getYaw(), 0);
	}

	@Test
	public void theTenthJoinStartsTheGame() {
		arena();
		join(EIGHT);
		join("Ivy chaser", "Jon chaser");
		// The tenth player starts the game without /startquid, so getInProgress becomes 2.
		assertEquals(2, controller().getInProgress());
		// Any exception thrown by the game's tasks during 200 ticks is logged as an output line,
		// which this check would find.
		assertFalse(run("tick 200").toString().contains("Exception"));
	}

	@Test
	public void playersLeaveAndOnlyTheHostEndsTheGame() {
		game();
		// Zed is online but not playing, so leaving is refused.
		has(run("Zed join", "Zed /leavequidditch"), "[to Zed] §4You must be in a Quidditch game to leave.");
		// A non-host's /endquidditch changes nothing and prints nothing.
		assertEquals(Arrays.asList(), run("Bob /endquidditch"));
		has(run("Carol /leavequidditch"), "[all] §4Carol left the Quidditch game.");
		// Quitting the server counts as leaving the game.
		has(run("Dave quit"), "[all] §4Dave left the Quidditch game.");
		assertEquals(6, controller().getNumberOfPlayers());
		has(run("Alice /endquidditch"), "[all] §4The host, Alice, ended the Quidditch game.");
		assertEquals(0, controller().getInProgress());
		// Ending the game removes the balls from the world.
		assertNull(item("§6Snitch"));
		assertNull(item("§9Quaffle"));
		assertNull(item("§4Bludger"));
		join("Alice chaser", "Bob chaser");
		// A fresh game hosted by Alice ends as soon as she leaves it.
		has(run("Alice /leavequidditch"), "[all] §4The Quidditch game has ended because the host, Alice, quit.");
		assertEquals(0, controller().getInProgress());
	}

	@Test
	public void aThrownQuaffleScoresAndAChasersPunchTakesIt() {
		game();
		// Alice, team 1's chaser, picks up the quaffle.
		onto("Alice", "§9Quaffle");
		// Bob has no quaffle yet, so his right click has no visible effect.
		assertEquals(Arrays.asList(), run("Bob hold 1", "Bob rightclick"));
		// Bob, team 2's chaser, faces yaw 180 (toward -Z and team 1's goal at z 2..3) and punches
		// Alice, which moves the quaffle from her inventory to his.
		run("Bob tp 20 72 8 180 0", "Bob hold 1", "Bob punch Alice");
		assertEquals(-1, Main.displayNameInInventory(player("Alice"), "§9Quaffle"));
		assertEquals(1, Main.displayNameInInventory(player("Bob"), "§9Quaffle"));
		run("Bob rightclick");
		assertEquals(-1, Main.displayNameInInventory(player("Bob"), "§9Quaffle"));
		// Yaw 180 with pitch 0 gives the look direction (0, 0, -1), so a Z velocity of -2 is that
		// direction doubled.
		assertEquals(-2, item("§9Quaffle").getVelocity().getZ(), 1e-9);
		List<String> output = run("tick 3");
		// Within three ticks the quaffle reaches team 1's goal, which scores 10 for team 2.
		has(output, "[all] §aTeam2 scored!");
		has(output, "[all] Team2: 10");
		Location quaffle = item("§9Quaffle").getLocation();
		// After the goal the quaffle is back at the ball spawn's x 20 and z 30. Its y is left
		// unchecked because it falls each tick.
		at(quaffle, 20, quaffle.getY(), 30);
	}

	@Test
	public void onlyTheSeekerCatchesTheSnitchAndThatEndsTheGame() {
		game();
		// Alice is a chaser, so touching the snitch leaves it lying in the world.
		onto("Alice", "§6Snitch");
		assertNotNull(item("§6Snitch"));
		assertEquals(-1, Main.displayNameInInventory(player("Alice"), "§6Snitch"));
		// Carol, team 1's seeker, catches the snitch: 150 points, the win message and the end of
		// the game.
		List<String> output = onto("Carol", "§6Snitch");
		has(output, "[all] §aCarol caught the snitch!");
		has(output, "[all] §aTeam1 scores 150 points!");
		has(output, "[all] §aTeam1 wins 150 to 0!");
		assertEquals(0, controller().getInProgress());
	}

	@Test
	public void aBludgerKnocksRidersOffAndABeaterSendsItAtTheOtherTeam() {
		game();
		// Bob's right click mounts his broom, so the bludger has a rider to knock off.
		run("Bob rightclick");
		has(onto("Bob", "§4Bludger"), "[to Bob] You fell off your broom because you were hit by a bludger.");
		// The hit dismounts Bob, which sets his activated entry to false.
		assertEquals(false, controller().broomPlugin.activated.get("Bob"));
		// After Hank, team 2's beater, touches the second bludger, its target is a team 1 player
		// and its timeToChange is 60.
		onto("Hank", "§4Bludger2");
		Bludger bludger = controller().bludgers[1];
		assertEquals(1, (int) controller().team.get(bludger.target.getName()));
		assertEquals(60, bludger.timeToChange);
	}

	@Test
	public void playersCantDropAndOnlyPlayersKeepTheQuaffle() {
		game();
		// Alice's drop is refused. Zed, who is online but not playing, is given a quaffle and
		// loses it within one tick.
		run("Alice drop", "Zed join", "Zed give 341 §9Quaffle", "tick");
		assertEquals(280, player("Alice").getItemInHand().getTypeId());
		assertEquals(-1, Main.displayNameInInventory(player("Zed"), "§9Quaffle"));
	}

	@Test
	public void gainingTheQuaffleIsToldAndColoursTheHoldersNameTag() {
		game();
		List<String> output = onto("Alice", "§9Quaffle");
		output.addAll(run("tick 4"));
		has(output, "[all] §aAlice now has the Quaffle!");
		has(output, "Bob sees Alice's name tag as §9Alice");
	}

	/**
	 * Corners are passed max first here, so these checks also show that their order does not
	 * matter.
	 */
	@Test
	public void regionBoundsAreInclusiveAndPuttingInsideClampsToTheFloor() {
		Region region = new Region(world(), new Location(world(), 10, 70, 10), new Location(world(), 0, 60, 0));
		// (0, 60, 10) sits on three of the bounds and still counts as inside.
		assertTrue(Region.inRegion(region, new Location(world(), 0, 60, 10)));
		assertFalse(Region.inRegion(region, new Location(world(), 10.1, 65, 5)));
		// The floor test needs y to be at least one above the bottom: 60.5 fails and 61 passes.
		assertFalse(Region.inRegionFloor(region, new Location(world(), 5, 60.5, 5)));
		assertTrue(Region.inRegionFloor(region, new Location(world(), 5, 61, 5)));
		Location outside = new Location(world(), -5, 50, 20);
		// putInside clamps each axis of the location it is given and returns that same object:
		// (-5, 50, 20) becomes (0, 60, 10).
		assertSame(outside, Region.putInside(region, outside));
		at(outside, 0, 60, 10);
		// putInsideFloor clamps y between 61, one above the bottom, and 70: (15, 50, -1) becomes
		// (10, 61, 0) and (5, 80, 5) becomes (5, 70, 5).
		at(Region.putInsideFloor(region, new Location(world(), 15, 50, -1)), 10, 61, 0);
		at(Region.putInsideFloor(region, new Location(world(), 5, 80, 5)), 5, 70, 5);
	}

	@Test
	public void putPlayersInOrderPacksTeamOneThenTeamTwoFromAnySlot() {
		join("Alice chaser", "Bob chaser", "Carol seeker", "Dave seeker");
		// The test edits the returned array and then reads it back, which relies on
		// getPlayersPlaying returning the controller's own ten slots.
		Player[] slots = controller().getPlayersPlaying();
		Arrays.fill(slots, null);
		slots[9] = player("Bob");
		slots[2] = player("Alice");
		slots[5] = player("Dave");
		slots[7] = player("Carol");
		// Team 1 goes first in slot order (Alice from slot 2, Carol from 7), then team 2 (Dave
		// from 5, Bob from 9), followed by nulls.
		controller().putPlayersInOrder();
		assertArrayEquals(new Player[] {player("Alice"), player("Carol"), player("Dave"), player("Bob"), null, null, null,
				null, null, null}, slots);
		assertEquals(4, controller().getNumberOfPlayers());
	}

	@Test
	public void aTakenKeeperFallsThroughEveryPositionOnce() {
		// Carol is put on team 1, whose keeper is already Alice, so she falls through to seeker.
		List<String> output = join("Alice keeper", "Bob chaser", "Carol keeper");
		has(output, "[to Carol] §6You joined team1 as their seeker.");
		// Five more players, named after their positions, fill team 1's three chasers and two
		// beaters.
		for (String position : new String[] {"chaser", "chaser", "chaser", "beater", "beater"}) {
			assertTrue(controller().addPlayerToTeam(console.server.join(position), position, 1));
		}
		// With all seven of team 1's positions taken, the request tries each one once and then
		// fails.
		assertFalse(controller().addPlayerToTeam(console.server.join("Zed"), "keeper", 1));
	}
}
