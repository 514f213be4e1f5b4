/*
 * Runs one Quidditch match on a Bukkit server through a lobby-then-play cycle. create opens a
 * lobby with its caller as host, join and leave add and remove players while alternating teams and
 * tracking roles, and start or the tenth join calls startGame to spawn the balls and line players
 * up at their team spawns. As a BukkitRunnable, run is called by the scheduler; during play it
 * ticks the snitch and bludgers, keeps the quaffle and players inside the pitch, and awards goals.
 * All methods share the player slot array, the team and role maps and the per-team role counters,
 * which putPlayersInOrder keeps compacted and end resets. The pitch, spawn, ball spawn and goal
 * setters must be called before a game starts, since startGame and run use those fields without
 * null checks.
 */
package io.github.WelveNia.Quidditch;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Holds the state of one game at a time: gameInProgress goes from 0 to 1 in create, from 1 to 2 in
 * startGame, and back to 0 in end. Per-team arrays have size 3 and are indexed by team number 1 or
 * 2, so index 0 never stands for a team.
 */
public class QuidditchController extends BukkitRunnable {

    /**
     * Source of the tuning values read from its config: throw and start speeds, minimum vertical
     * speed and the ball item IDs.
     */
    Main plugin;

    /**
     * The quaffle entity in the world; onRightClick replaces it with a freshly dropped entity on
     * each throw, and end removes it and sets it to null.
     */
    Item quaffle;
    Snitch snitch;
    /**
     * Two bludgers, created together in startGame, ticked on every run during play and looked up
     * by entity in getBludger.
     */
    Bludger[] bludgers = new Bludger[2];

    /**
     * Looked up by the plugin name Brooms when this controller is constructed; create and join ask
     * its broom controller whether a player has a broom.
     */
    io.github.WelveNia.Brooms.Main broomPlugin = (io.github.WelveNia.Brooms.Main) Bukkit
            .getPluginManager().getPlugin("Brooms");

    // 0: no game, 1: waiting for players, 2: in-progress
    private int gameInProgress;
    /**
     * Count of occupied player slots; join and leave adjust it, and putPlayersInOrder recounts it,
     * after which slots 0 to numberOfPlayers - 1 hold exactly the players.
     */
    private int numberOfPlayers;
    /**
     * The only gate start checks before counting roles; join sets it when a team-2 joiner brings
     * the total above five, and leave recomputes it.
     */
    private boolean canStart;
    /**
     * Role counters per team: seeker and keeper are single flags, while chasers and beaters are
     * counts that addPlayerToTeam caps at three and two.
     */
    private boolean[] hasSeeker = new boolean[3];
    private boolean[] hasKeeper = new boolean[3];
    private int[] hasChasers = new int[3];
    private int[] hasBeaters = new int[3];
    /**
     * Which team the next joiner goes to, true meaning team 1. create sets it false so the second
     * player lands on team 2, and join and leave reset it after each change.
     */
    private boolean team1;

    /**
     * Score per team number; a goal in run adds 10 and snitchCaught adds 150.
     */
    int[] score = new int[3];

    /**
     * Only this player may call start, and the game ends as soon as the host leaves.
     */
    private Player host;
    /**
     * Ten slots, so at most ten players, and the tenth join starts the game; putPlayersInOrder
     * moves team 1 to the front, then team 2, then empty slots.
     */
    private Player[] playersPlayingQuidditch = new Player[10];

    /**
     * Player name to role code, which leave reads back to release the matching seeker, chaser,
     * keeper or beater counter.
     */
    private HashMap<String, Integer> playerPositions = new HashMap<String, Integer>();
    /**
     * Player name to team number 1 or 2; teamsAreEven, numberOnTeam and putPlayersInOrder read it
     * to count and sort players.
     */
    public HashMap<String, Integer> team = new HashMap<String, Integer>();

    /**
     * Bounds for the quaffle and every listed player during play; run pushes anything outside back
     * in with Region.putInside.
     */
    private Region pitchRegion;
    /**
     * Team spawn points; startGame copies their position and yaw and spreads each team in a line
     * across the direction the spawn faces.
     */
    private Location spawn1;
    private Location spawn2;
    /**
     * Drop point for all four balls in startGame and return point for the quaffle after each goal.
     */
    private Location ballSpawn;

    /**
     * Three goal regions per team, filled by setTeamGoals with goal numbers 1 to 3 mapped to
     * indices 0 to 2.
     */
    private Region[] team1Goals = new Region[3];
    private Region[] team2Goals = new Region[3];

    /**
     * Starts in the no-game state with empty teams, zero scores and team 1 first in the rotation.
     */
    public QuidditchController(Main plugin) {
        this.plugin = plugin;

        gameInProgress = 0;
        canStart = false;

        hasSeeker[1] = false;
        hasSeeker[2] = false;
        hasKeeper[1] = false;
        hasKeeper[2] = false;
        hasChasers[1] = 0;
        hasChasers[2] = 0;
        hasBeaters[1] = 0;
        hasBeaters[2] = 0;

        score[1] = 0;
        score[2] = 0;

        team1 = true;
        numberOfPlayers = 0;
    }

    /**
     * A game starts only if canStart is set, the caller is the host by name, and every role has at
     * least one player on both teams: four checks per team, so 8 means all are filled. For
     * example, two full teams lacking only a team 2 keeper count 7 and get the not-filled message.
     */
    public void start(Player player) {
        if (canStart) {
            if (player.getName().equals(host.getName())) {
                int posFilled = 0;
                for (int i = 1; i <= 2; i++) {
                    if (hasSeeker[i]) {
                        posFilled++;
                    }
                    if (hasChasers[i] > 0) {
                        posFilled++;
                    }
                    if (hasKeeper[i]) {
                        posFilled++;
                    }
                    if (hasBeaters[i] > 0) {
                        posFilled++;
                    }
                }
                if (posFilled == 8) { // Check if all positions are filled
                    startGame();
                } else {
                    player.sendMessage("§4Not all positions are filled.");
                }
            } else {
                player.sendMessage("§4You must be the host to start the game.");
            }
        } else {
            player.sendMessage("§4The game can't start yet. There needs to be at least two people on each team and the teams need to be even.");
        }
    }

    /**
     * The ball and boundary logic runs only in play state 2, while the inventory sweep further
     * down runs in every state, including after a game has ended.
     */
    public void run() {
        if (gameInProgress == 2) {
            snitch.tick();
            bludgers[0].tick();
            bludgers[1].tick();

            // Keep the quaffle and players inside bounds
            if (quaffle.getVelocity().getY() < (plugin.getConfig().getDouble(
                    "min-vertical-speed") / 100)) {
                // The config value is divided by 100, so min-vertical-speed 5 gives 0.05: any
                // slower upward or any falling Y velocity is raised to that, while X and Z are
                // kept.
                quaffle.setVelocity(new Vector(quaffle.getVelocity().getX(),
                        (plugin.getConfig().getDouble("min-vertical-speed") / 100),
                        quaffle.getVelocity().getZ()));
            }
            // The quaffle is stopped before being teleported back inside, so it doesn't keep
            // flying out of the pitch.
            if (!Region.inRegion(pitchRegion, quaffle.getLocation())) {
                quaffle.setVelocity(new Vector(0, 0, 0));
                quaffle.teleport(Region
                        .putInside(pitchRegion, quaffle.getLocation()));
            }
            // inGoal returns the scoring team, not the goal's owner; 0 means no goal.
            int inGoal = inGoal(quaffle.getLocation());
            if (inGoal != 0) {
                score[inGoal] += 10;
                String message = "§aTeam" + Integer.toString(inGoal)
                        + " scored!\nThe Score is now:\nTeam1: "
                        + Integer.toString(score[1]) + "\nTeam2: "
                        + Integer.toString(score[2]);
                // Each line of the score message is broadcast as its own message.
                String[] messages = message.split("\n");
                for (int i = 0; i < messages.length; i++) {
                    Bukkit.getServer().broadcastMessage(messages[i]);
                }
                // The quaffle goes back to the ball spawn and is launched upward at 3, so play
                // restarts there and it leaves the goal before the next check.
                quaffle.teleport(ballSpawn);
                quaffle.setVelocity(new Vector(0, 3, 0));
            }
            // Slots can be empty, hence the null check; players who stray off the pitch are
            // teleported to a point inside it.
            for (Player player : playersPlayingQuidditch) {
                if (player != null && !Region.inRegion(pitchRegion,
                        player.getLocation())) {
                    player.teleport(Region.putInside(pitchRegion,
                            player.getLocation()));
                }
            }
        }

        Player[] playersOnline = Bukkit.getOnlinePlayers();

        // Remove Quaffle and Snitch if player is not playing Quidditch.
        for (int i = 0; i < playersOnline.length; i++) {
            // index ends as the inventory slot of the snitch if the player holds one, else of the
            // quaffle, else -1; a non-player holding both loses the snitch on this run and the
            // quaffle on a later one.
            int index = -1;
            if (Main.displayNameInInventory(playersOnline[i], "§9Quaffle") != -1) {
                index = Main.displayNameInInventory(playersOnline[i],
                        "§9Quaffle");
            }
            if (Main.displayNameInInventory(playersOnline[i], "§6Snitch") != -1) {
                index = Main.displayNameInInventory(playersOnline[i], "§6Snitch");
            }
            if (index != -1) {
                // Compacting first makes slots 0 to numberOfPlayers - 1 all non-null, so the loop
                // below can call getName on them.
                putPlayersInOrder();
                boolean notPlaying = true;
                for (int j = 0; j < numberOfPlayers; j++) {
                    if (playersOnline[i].getName().equals(
                            playersPlayingQuidditch[j].getName())) {
                        notPlaying = false;
                    }
                }
                // Only that one slot is cleared, and players in the game keep their balls.
                if (notPlaying) {
                    playersOnline[i].getInventory().clear(index);
                }
            }
        }
    }

    /**
     * During play, a right-click holding the item named as the quaffle is cancelled, a copy of the
     * held stack is dropped at eye level and becomes the new quaffle entity, the hand is emptied,
     * and the new entity is thrown.
     */
    public void onRightClick(PlayerInteractEvent e) {
        if (gameInProgress == 2) {
            Player player = e.getPlayer();
            // The null checks let items without meta or without a display name pass through
            // untouched.
            if (e.getPlayer().getItemInHand().getItemMeta() != null
                    && e.getPlayer().getItemInHand().getItemMeta().getDisplayName() != null) {
                if (e.getPlayer().getItemInHand().getItemMeta().getDisplayName()
                        .equals("§9Quaffle")) {
                    e.setCancelled(true);
                    quaffle = player.getWorld().dropItem(player.getEyeLocation(),
                            player.getItemInHand());
                    player.getInventory().setItemInHand(null);

                    throwItem(player, quaffle);
                }
            }
        }
    }

    public void throwQuaffle(Player player) {
        throwItem(player, quaffle);
    }

    /**
     * The look direction is a unit vector, so the speed equals player-throw-speed; for example 2.0
     * gives a velocity of length 2 along the player's line of sight.
     */
    public void throwItem(Player player, Item item) {
        Vector speed = player.getLocation().getDirection();
        speed.multiply(plugin.getConfig().getDouble("player-throw-speed"));
        quaffle.setVelocity(speed);
    }

    /**
     * Opens the lobby: needs a broom, one of the four role names in any case, and no existing
     * lobby or game. The creator becomes host, is stored at index numberOfPlayers and goes
     * straight onto team 1 in the chosen role, without the fall-through of addPlayerToTeam.
     */
    public void create(Player player, String position) {
        if (broomPlugin.broomController.hasBroom(player)) {
            if (position.equalsIgnoreCase("seeker")
                    || position.equalsIgnoreCase("chaser")
                    || position.equalsIgnoreCase("keeper")
                    || position.equalsIgnoreCase("beater")) {
                if (gameInProgress < 1) {
                    Bukkit.getServer()
                            .broadcastMessage(
                                    "§6" + player.getName()
                                            + " created a Quidditch game. Type /joinquid to join the game.");
                    player.sendMessage("§6Usually eight players play quidditch, but you can start the game when the teams are even and there are four or more players by typing the command /startquid.");
                    gameInProgress = 1;
                    playersPlayingQuidditch[numberOfPlayers] = player;
                    numberOfPlayers++;
                    host = player;
                    // Setting team1 false sends the second player to team 2.
                    team1 = false;
                    if (position.equalsIgnoreCase("seeker")) {
                        hasSeeker[1] = true;
                        playerPositions.put(player.getName(), 1);
                        team.put(player.getName(), 1);
                        player.sendMessage("§6You joined team1 has their seeker.");
                    } else if (position.equalsIgnoreCase("chaser")) {
                        hasChasers[1]++;
                        playerPositions.put(player.getName(), 2);
                        team.put(player.getName(), 1);
                        player.sendMessage("§6You joined team1 has a chaser.");
                    } else if (position.equalsIgnoreCase("beater")) {
                        hasBeaters[1]++;
                        playerPositions.put(player.getName(), 4);
                        team.put(player.getName(), 1);
                        player.sendMessage("§6You joined team1 has a beater.");
                    } else {
                        hasKeeper[1] = true;
                        playerPositions.put(player.getName(), 3);
                        team.put(player.getName(), 1);
                        player.sendMessage("§6You joined team1 has a keeper.");
                    }
                } else {
                    player.sendMessage("§4A Quidditch game has already been created.");
                }
            } else {
                player.sendMessage("§4Invalid position.");
            }
        } else {
            player.sendMessage("§4You need a broom to play Quidditch.");
        }
    }

    /**
     * Adds a player to a waiting lobby (state 1) only; teams alternate through team1 and are then
     * rebalanced by teamsAreEven, and a tenth player starts the game at once.
     */
    public void join(Player player, String position) {
        if (broomPlugin.broomController.hasBroom(player)) {
            if (position.equalsIgnoreCase("seeker")
                    || position.equalsIgnoreCase("chaser")
                    || position.equalsIgnoreCase("keeper")
                    || position.equalsIgnoreCase("beater")) {
                // Duplicate joins are refused by name, using the team map.
                if (gameInProgress == 1 && team.containsKey(player.getName())) {
                    player.sendMessage("§4You are already in the Quidditch game.");
                } else if (gameInProgress == 1) {
                    Bukkit.getServer().broadcastMessage(
                            "§6" + player.getName()
                                    + " joined the Quidditch game.");
                    for (int i = 0; i < playersPlayingQuidditch.length; i++) {
                        if (playersPlayingQuidditch[i] == null) {
                            playersPlayingQuidditch[i] = player;
                            break;
                        }
                    }
                    numberOfPlayers++;
                    // A team-1 join leaves team 1 one player larger, so start is blocked; a team-2
                    // join evens the teams and allows start once the total exceeds five. With no
                    // leaves players alternate 1, 2, 1, 2, so the sixth player, making three per
                    // team, is the first to set canStart.
                    if (team1) {
                        canStart = false;
                        // Add player to team 1 and rotate team
                        team1 = false;
                        addPlayerToTeam(player, position, 1);
                    } else {
                        if (numberOfPlayers > 5) {
                            canStart = true;
                        }
                        team1 = true;
                        addPlayerToTeam(player, position, 2);
                    }
                    // The next team is re-derived from the counts: even teams send the next joiner
                    // to team 1, otherwise to team 2.
                    if (teamsAreEven()) {
                        team1 = true;
                    } else {
                        team1 = false;
                    }
                    putPlayersInOrder();
                    if (numberOfPlayers == 10) { // Start game if ten players
                        // have joined
                        startGame();
                    }
                } else {
                    Bukkit.getServer()
                            .broadcastMessage(
                                    "§4There is no Quidditch game created or there is one in progress. The command §r/createquid [desired position]§4 creates a game.");
                }
            } else {
                player.sendMessage("§4Invalid position.");
            }
        } else {
            player.sendMessage("§4You need a broom to play Quidditch.");
        }
    }

    /**
     * canStart is computed before the removal: teams even now become uneven, so start is blocked;
     * teams uneven now become even, and start is allowed when more than six played before the
     * leave, that is six or more after it.
     */
    public void leave(Player player, boolean declare) {
        boolean isPlaying = false;
        int playerNumber = 0;
        // The name match scans every slot, so empty slots in between don't matter.
        for (int i = 0; i < playersPlayingQuidditch.length; i++) {
            if (playersPlayingQuidditch[i] != null) {
                if (player.getName().equals(playersPlayingQuidditch[i].getName())) {
                    isPlaying = true;
                    playerNumber = i;
                }
            }
        }
        if (isPlaying) {
            if (teamsAreEven() || numberOfPlayers <= 6) {
                canStart = false;
            } else {
                canStart = true;
            }
            Bukkit.getServer()
                    .broadcastMessage(
                            "§4" + player.getName() + " left the Quidditch game.");
            playersPlayingQuidditch[playerNumber] = null;
            numberOfPlayers--;

            // Rotate team
            if (team.get(player.getName()) == 1) {
                // The next joiner goes to the team the leaver was on, refilling it.
                team1 = true;
            }
            if (team.get(player.getName()) == 2) {
                team1 = false;
            }
            // Release the player's position, so a later joiner can take it.
            int leftTeam = team.remove(player.getName());
            int leftPosition = playerPositions.remove(player.getName());
            // Code 4 for beater is the else case, matching the codes stored by create and
            // addPlayerToTeam.
            if (leftPosition == 1) {
                hasSeeker[leftTeam] = false;
            } else if (leftPosition == 2) {
                hasChasers[leftTeam]--;
            } else if (leftPosition == 3) {
                hasKeeper[leftTeam] = false;
            } else {
                hasBeaters[leftTeam]--;
            }

            // A host leaving ends the game for everyone; end clears all slots and maps, so the
            // following putPlayersInOrder only compacts an empty array.
            if (player.getName().equals(host.getName())) {
                end("§4The Quidditch game has ended because the host, "
                        + player.getName() + ", quit.", true);
            }
            putPlayersInOrder();
        } else {
            player.sendMessage("§4You must be in a Quidditch game to leave.");
        }
    }

    /**
     * Returns the controller to the no-game state and removes the balls. Index 0 of the per-team
     * arrays is cleared here as well.
     */
    public void end(String endMessage, boolean message) {
        // snitchCaught passes false here, having already broadcast the result itself.
        if (message) {
            Bukkit.getServer().broadcastMessage(endMessage);
        }
        if (quaffle != null) {
            quaffle.remove();
        }
        quaffle = null;
        putPlayersInOrder();
        gameInProgress = 0;
        for (int i = 0; i < score.length; i++) {
            score[i] = 0;
        }
        numberOfPlayers = 0;
        canStart = false;
        hasSeeker[0] = false;
        hasSeeker[1] = false;
        hasSeeker[2] = false;
        hasChasers[0] = 0;
        hasChasers[1] = 0;
        hasChasers[2] = 0;
        hasKeeper[0] = false;
        hasKeeper[1] = false;
        hasKeeper[2] = false;
        hasBeaters[0] = 0;
        hasBeaters[1] = 0;
        hasBeaters[2] = 0;
        // The snitch and bludger wrappers get their remove call and the fields are then set to
        // null.
        if (snitch != null) {
            snitch.remove();
        }
        snitch = null;
        for (int i = 0; i < bludgers.length; i++) {
            if (bludgers[i] != null) {
                bludgers[i].remove();
            }
            bludgers[i] = null;
        }
        team1 = true;
        host = null;
        for (int i = 0; i < playersPlayingQuidditch.length; i++) {
            playersPlayingQuidditch[i] = null;
        }
        playerPositions.clear();
        team.clear();
    }

    /**
     * Assigns the first free role from the requested one, falling through seeker, chaser, beater,
     * keeper, with caps of one seeker, three chasers, two beaters and one keeper. Each branch
     * reached records the team, so the player stays on the team even when false comes back.
     * Example: a team with a seeker, three chasers and two beaters asking for chaser falls through
     * to keeper and gets it; if the keeper is also taken, false is returned after the second pass.
     */
    public boolean addPlayerToTeam(Player player, String position, int teamNum,
            boolean second) {
        if (position.equalsIgnoreCase("seeker")) { // Set the positions of each
            // player, position 1 means
            // seeker, 2 means chaser, 3
            // means keeper, 4 means
            // beater
            team.put(player.getName(), teamNum); // Puts player on team teamNum

            if (!hasSeeker[teamNum]) {
                hasSeeker[teamNum] = true;
                playerPositions.put(player.getName(), 1);
                player.sendMessage("§6You joined team"
                        + Integer.toString(teamNum) + " as their seeker.");
            } else { // If no position was unfilled, go to next position
                position = "chaser";
            }
        }
        if (position.equalsIgnoreCase("chaser")) {
            team.put(player.getName(), teamNum); // Puts player on team teamNum

            if (hasChasers[teamNum] < 3) {
                hasChasers[teamNum]++;
                playerPositions.put(player.getName(), 2);
                player.sendMessage("§6You joined team"
                        + Integer.toString(teamNum) + " as a chaser.");
            } else { // If no position was unfilled, go to next position
                position = "beater";
            }
        }
        if (position.equalsIgnoreCase("beater")) {
            team.put(player.getName(), teamNum); // Puts player on team teamNum

            if (hasBeaters[teamNum] < 2) {
                hasBeaters[teamNum]++;
                playerPositions.put(player.getName(), 4);
                player.sendMessage("§6You joined team"
                        + Integer.toString(teamNum) + " as a beater.");
            } else { // If no position was unfilled, go to next position
                position = "keeper";
            }
        }
        if (position.equalsIgnoreCase("keeper")) {
            team.put(player.getName(), teamNum); // Puts player on team teamNum

            // The retry starts again from the seeker with second set to true, so each position is
            // tried once before a full keeper slot makes it return false.
            if (hasKeeper[teamNum]) {
                if (second) { // Already retried once, give up
                    return false;
                }
                // Retry once before giving up
                return addPlayerToTeam(player, "seeker", teamNum, true);
            }
            hasKeeper[teamNum] = true;
            playerPositions.put(player.getName(), 3);
            player.sendMessage("§6You joined team" + Integer.toString(teamNum)
                    + " as a keeper.");
        }
        return true;
    }

    /**
     * Entry point used by join, starting the fall-through with no retry made yet.
     */
    public boolean addPlayerToTeam(Player player, String position, int teamNum) {
        return addPlayerToTeam(player, position, teamNum, false);
    }

    public void startGame() {
        // Compaction puts the players in slots 0 to numberOfPlayers - 1 with team 1 first, which
        // the spawn loop below relies on.
        putPlayersInOrder();
        gameInProgress = 2; // Start the game
        // Item types come from numeric IDs in the config; the display names set here are the ones
        // run and onRightClick look for.
        quaffle = ballSpawn
                .getWorld()
                .dropItemNaturally(
                        ballSpawn,
                        new ItemStack(plugin.getConfig().getInt(
                                "quaffle-item-ID"), 1));
        ItemStack itemStack = quaffle.getItemStack();
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName("§9Quaffle");
        itemStack.setItemMeta(itemMeta);
        quaffle.setItemStack(itemStack);
        // quaffle-start-speed is divided by 10, so 5 launches the quaffle upward at 0.5.
        quaffle.setVelocity(new Vector(0, plugin.getConfig().getDouble(
                "quaffle-start-speed") / 10, 0));
        Item snitchItem = ballSpawn
                .getWorld()
                .dropItemNaturally(
                        ballSpawn,
                        new ItemStack(plugin.getConfig()
                                .getInt("snitch-item-ID"), 1));
        ItemStack itemStackS = snitchItem.getItemStack();
        ItemMeta itemMetaS = itemStackS.getItemMeta();
        itemMetaS.setDisplayName("§6Snitch");
        itemStackS.setItemMeta(itemMetaS);
        snitchItem.setItemStack(itemStackS);
        Item[] bludgerItems = new Item[2];
        bludgerItems[0] = ballSpawn
                .getWorld()
                .dropItemNaturally(
                        ballSpawn,
                        new ItemStack(plugin.getConfig()
                                .getInt("bludger-item-ID"), 1));
        bludgerItems[1] = ballSpawn
                .getWorld()
                .dropItemNaturally(
                        ballSpawn,
                        new ItemStack(plugin.getConfig()
                                .getInt("bludger-item-ID"), 1));
        ItemStack itemStackB = bludgerItems[0].getItemStack();
        ItemMeta itemMetaB = itemStackB.getItemMeta();
        // The meta is cloned before renaming so the two bludgers end up with different names,
        // Bludger and Bludger2.
        ItemMeta itemMetaB2 = itemMetaB.clone();
        itemMetaB.setDisplayName("§4Bludger");
        itemMetaB2.setDisplayName("§4Bludger2");
        itemStackB.setItemMeta(itemMetaB);
        ItemStack itemStackB2 = itemStackB.clone();
        itemStackB2.setItemMeta(itemMetaB2);
        bludgerItems[0].setItemStack(itemStackB);
        bludgerItems[1].setItemStack(itemStackB2);
        snitch = new Snitch(snitchItem, this);
        bludgers[0] = new Bludger(bludgerItems[0], this);
        bludgers[1] = new Bludger(bludgerItems[1], this);
        // Per-team count of players already placed, used as each player's position along the line.
        int[] playerNumber = new int[3];
        playerNumber[1] = 0;
        playerNumber[2] = 0;
        int[] teamSize = new int[3];
        teamSize[1] = numberOnTeam(1);
        teamSize[2] = numberOnTeam(2);
        for (int i = 0; i < numberOfPlayers; i++) {
            int whichTeam = 1;
            Location spawnPoint;
            if (team.get(playersPlayingQuidditch[i].getName()) == 1) {
                spawnPoint = new Location(spawn1.getWorld(), spawn1.getX(),
                        spawn1.getY(), spawn1.getZ());
                spawnPoint.setYaw(spawn1.getYaw());
            } else {
                spawnPoint = new Location(spawn2.getWorld(), spawn2.getX(),
                        spawn2.getY(), spawn2.getZ());
                spawnPoint.setYaw(spawn2.getYaw());
                whichTeam = 2;
            }
            // Adding 90 turns the spawn's yaw to point across its facing, and the result is
            // wrapped once into the range -180 to 180.
            double angle = spawnPoint.getYaw() + 90;
            if (angle > 180) {
                angle = angle - 360;
            }
            if (angle < -180) {
                angle = angle + 360;
            }
            // Rounded sine and cosine pick the axis to spread along: yaw 0 gives angle 90, x = 1
            // and z = 0, so players spread along X; yaw 90 gives angle 180, x = 0 and z = -1, so
            // along Z. At yaw 45 both are non-zero, and the Z branch wins because it runs last and
            // zeroes xAdd.
            int x = Math.round((float) Math.sin(Math.toRadians(angle)));
            int z = Math.round((float) Math.cos(Math.toRadians(angle)));
            double xAdd = 0;
            double zAdd = 0;
            if (x != 0) {
                // Offsets centre the line on the spawn: a team of 4 gets -2, -1, 0, 1 and a team
                // of 3 gets -1, 0, 1, since teamSize / 2 is already integer division.
                xAdd = -Math.floor(teamSize[whichTeam] / 2) + playerNumber[whichTeam];
                zAdd = 0;
            }
            if (z != 0) {
                zAdd = -Math.floor(teamSize[whichTeam] / 2) + playerNumber[whichTeam];
                xAdd = 0;
            }
            spawnPoint.setX(spawnPoint.getX() + xAdd);
            spawnPoint.setZ(spawnPoint.getZ() + zAdd);
            // The spawn copy carries only position and yaw, so each player arrives with pitch 0.
            playersPlayingQuidditch[i].teleport(spawnPoint);
            playerNumber[whichTeam]++;
        }
    }

    public void setPitchRegion(Region region) {
        pitchRegion = region;
    }

    public void setSpawn1(Location location) {
        spawn1 = location;
    }

    public void setSpawn2(Location location) {
        spawn2 = location;
    }

    public void setBallSpawn(Location location) {
        ballSpawn = location;
    }

    /**
     * Goal numbers 1 to 3 map to indices 0 to 2; any other goal number, or a team other than 1 or
     * 2, stores nothing and returns false.
     */
    public boolean setTeamGoals(int teamNumber, int goalNumber, Region region) {
        if (goalNumber > 0 && goalNumber < 4) {
            if (teamNumber == 1) {
                team1Goals[goalNumber - 1] = region;
                return true;
            } else if (teamNumber == 2) {
                team2Goals[goalNumber - 1] = region;
                return true;
            }
        }
        return false;
    }

    /**
     * A location inside a team 1 goal scores for team 2 and the reverse; team 1's goals are
     * checked first, and 0 means no goal.
     */
    public int inGoal(Location location) {
        for (int i = 0; i < team1Goals.length; i++) {
            if (Region.inRegion(team1Goals[i], location)) {
                return 2;
            }
        }
        for (int i = 0; i < team2Goals.length; i++) {
            if (Region.inRegion(team2Goals[i], location)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Returns the live array, not a copy, so its slots shift whenever putPlayersInOrder runs.
     */
    public Player[] getPlayersPlaying() {
        return playersPlayingQuidditch;
    }

    public int getInProgress() {
        return gameInProgress;
    }

    /**
     * Compacts first so the first numberOfPlayers slots are players; any team value other than 1
     * counts toward team 2.
     */
    private boolean teamsAreEven() {
        int team1Players = 0;
        int team2Players = 0;
        putPlayersInOrder();
        for (int i = 0; i < numberOfPlayers; i++) {
            if (team.get(playersPlayingQuidditch[i].getName()) == 1) {
                team1Players++;
            } else {
                team2Players++;
            }
        }
        if (team1Players == team2Players) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives each slot a target index: team 1 players first, then team 2, both in their current
     * order, then empty slots. For example, slots [A(team 2), empty, B(team 1), C(team 2)] map to
     * 1, 3, 0, 2. Every slot is moved, and numberOfPlayers is recounted from them.
     */
    public void putPlayersInOrder() {
        int[] order = new int[playersPlayingQuidditch.length];
        int ends = 0;
        int team1s = 0;
        int team2s = 0;
        // Team sizes are counted before anything moves, so team 2 targets start right after all of
        // team 1 and empty slots after both.
        int team1Size = numberOnTeam(1);
        int team2Size = numberOnTeam(2);
        numberOfPlayers = 0;

        for (int i = 0; i < playersPlayingQuidditch.length; i++) {
            if (playersPlayingQuidditch[i] == null) {
                order[i] = team1Size + team2Size + ends;
                ends++;
            } else {
                numberOfPlayers++;
                if (team.get(playersPlayingQuidditch[i].getName()) == 1) {
                    order[i] = team1s;
                    team1s++;
                } else {
                    order[i] = team1Size + team2s;
                    team2s++;
                }
            }
        }

        // Reading from the copy while rewriting the array keeps players from being overwritten
        // before they are moved; with every player on team 1 or 2, the targets use each index
        // exactly once.
        Player[] playersCopy = playersPlayingQuidditch.clone();
        for (int i = 0; i < playersPlayingQuidditch.length; i++) {
            playersPlayingQuidditch[order[i]] = playersCopy[i];
        }
    }

    /**
     * Scans every slot, so it works whether or not the array is compacted; the parameter shadows
     * the team map, hence this.team.
     */
    private int numberOnTeam(int team) {
        int number = 0;
        for (int i = 0; i < playersPlayingQuidditch.length; i++) {
            if (playersPlayingQuidditch[i] != null) {
                if (this.team.get(playersPlayingQuidditch[i].getName()) == team) {
                    number++;
                }
            }
        }
        return number;
    }

    public String getHostName() {
        return host.getName();
    }

    public Region getPitchRegion() {
        return pitchRegion;
    }

    public int getNumberOfPlayers() {
        return numberOfPlayers;
    }

    /**
     * Returns the role code 1 to 4 recorded for that name.
     */
    public int getPosition(String playerName) {
        return playerPositions.get(playerName);
    }

    /**
     * Adds 150 to the catcher's team, announces the winner or a draw from the updated scores, then
     * ends the game without a further message. Example: team 2 catches while trailing 0 to 160,
     * making it 160 to 150, so team 1 wins.
     */
    public void snitchCaught(Player player) {
        int team = this.team.get(player.getName());
        Bukkit.getServer().broadcastMessage("§a" + player.getName() + " caught the snitch!");
        Bukkit.getServer().broadcastMessage(
                "§aTeam" + Integer.toString(team) + " scores 150 points!");
        score[team] += 150;
        int winner = 0;
        int loser = 0;
        if (score[1] > score[2]) {
            winner = 1;
            loser = 2;
        }
        if (score[2] > score[1]) {
            winner = 2;
            loser = 1;
        }
        if (winner == 0) {
            String messageFull = "§6It's a draw!"
                    + "\nThe final score is:\nTeam1: "
                    + Integer.toString(score[1]) + "\nTeam2: "
                    + Integer.toString(score[2]);
            String[] messages = messageFull.split("\n");
            for (String message : messages) {
                Bukkit.getServer().broadcastMessage(message);
            }
        } else {
            Bukkit.getServer()
                    .broadcastMessage(
                            "§aTeam" + Integer.toString(winner) + " wins "
                                    + score[winner] + " to " + score[loser]
                                    + "!");
        }
        end("none", false);
    }

    /**
     * Only counts during play, so members of a waiting lobby get false here.
     */
    public boolean isPlaying(Player player) {
        if (gameInProgress == 2) {
            putPlayersInOrder();
            for (int i = 0; i < playersPlayingQuidditch.length; i++) {
                if (playersPlayingQuidditch[i] != null) {
                    if (player.getName().equals(playersPlayingQuidditch[i].getName())) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Matches by the world entity each bludger wraps, so the display names play no part; returns
     * null if the item is neither.
     */
    public Bludger getBludger(Item item) {
        if (bludgers[0].getBludger().equals(item)) {
            return bludgers[0];
        }
        if (bludgers[1].getBludger().equals(item)) {
            return bludgers[1];
        }
        return null;
    }
}
