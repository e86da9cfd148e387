/*
 * Integration tests start the plug-in on a StandInServer in a fresh temporary folder. They drive
 * it only through text lines such as "Alice /bounty", "Alice click 11" or "wait 20", then check
 * the printed text. Every test begins with an economy, four joined players, and 500 each for Alice
 * and Carol. Some tests stop and start a new server over the same folder to see what persists, or
 * to run without an economy. A few seed or inspect state directly through BountyManager.
 */
package com.seldelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldelor.manager.BountyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Drives the plug-in through the stand-in server's console lines, as a person would.
 */
class BountyBoardTest {

    /**
     * JUnit gives each test a new empty directory, so the SeldeLor data folder starts with no
     * files.
     */
    @TempDir
    Path folder;

    /**
     * run clears this before each batch, so run's result holds only that batch's output.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        start(true);
        run("join Alice", "join Bob", "join Carol", "join Dave", "money Alice 500", "money Carol 500");
    }

    private void start(boolean economy) throws Exception {
        // Starting a server again over the same folder is how tests check what survives a stop.
        // The flag decides whether an economy exists at start.
        server = new StandInServer(folder, economy, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    /** Runs console lines and returns what they printed. */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /**
     * Walks the whole creation flow: open the menu, click slot 11 (Create Bounty), type the
     * target, type the amount, then click slot 13 on the confirm menu. The output of every step is
     * returned, so callers can find an error from any step.
     */
    private String place(String creator, String target, String amount) {
        return run(creator + " /bounty", creator + " click 11", creator + " chat " + target,
                creator + " chat " + amount, creator + " click 13");
    }

    /**
     * This is a plain text replace. If the from text does not match config.yml exactly, nothing
     * changes and the later assertions fail.
     */
    private void editConfig(String from, String to) throws IOException {
        Path config = folder.resolve("SeldeLor/config.yml");
        Files.writeString(config, Files.readString(config).replace(from, to));
    }

    private BountyManager bounties() {
        return ((SeldeLor) server.plugin()).getBountyManager();
    }

    /**
     * split with limit -1 keeps trailing empty parts, so "a X b X" gives 3 pieces and 2 matches
     * even when X ends the text. part is treated as a regex.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    void enablesWithDefaultFilesAndDisablesClosingMenus() {
        assertTrue(Files.exists(folder.resolve("SeldeLor/config.yml")));
        assertTrue(Files.exists(folder.resolve("SeldeLor/messages.yml")));
        // Stopping with a menu open must close it before the disable message.
        String out = run("Alice /bounty", "stop");
        assertTrue(out.contains("[Alice] closed the menu"), out);
        assertTrue(out.contains("SeldeLor has been disabled."), out);
    }

    @Test
    void commandOpensMainMenuForPlayersOnly() {
        String out = run("Alice /bounty");
        assertTrue(out.contains("opened \"Bounty Board\""), out);
        assertTrue(out.contains("11 EMERALD \"Create Bounty\"") && out.contains("13 COMPASS \"Active Bounties\"")
                && out.contains("15 BOOK \"Completed Bounties\""), out);
        assertTrue(run("console /bounty").contains("[to console] [Bounty] Only players can use this command."));
    }

    @Test
    void reloadNeedsPermissionAndAppliesNewMinimum() throws IOException {
        // Alice is not an operator yet, so reload is refused and completion offers nothing.
        assertTrue(run("Alice /bounty reload").contains("You do not have permission"));
        assertTrue(run("Alice tab bounty r").contains("[tab Alice] []"));
        run("op Alice");
        assertTrue(run("Alice tab bounty r").contains("[tab Alice] [reload]"));
        // The minimum goes from 1.0 to 50 but only takes effect after reload; a 10 bounty is then
        // refused.
        editConfig("minimum-bounty: 1.0", "minimum-bounty: 50");
        assertTrue(run("Alice /bounty reload").contains("Configuration and messages reloaded."));
        assertTrue(place("Alice", "Bob", "10").contains("The minimum bounty is $50.00."));
    }

    @Test
    void confirmedBountyTakesTheMoney() {
        String out = place("Alice", "Bob", "100");
        assertTrue(out.contains("Target: Bob | Amount: $100.00"), out);
        assertTrue(out.contains("You placed a bounty of $100.00 on Bob."), out);
        // "money Alice 0" prints the balance without changing it: 500 - 100 = 400.
        assertTrue(run("money Alice 0").contains("Alice has $400.00"));
    }

    @Test
    void creationChecksAnswerAndKeepTheSession() throws IOException {
        editConfig("allow-offline-targets: true", "allow-offline-targets: false");
        editConfig("maximum-bounty: -1.0", "maximum-bounty: 600");
        // Dave quits so that, with offline targets now disallowed, he is an invalid target.
        run("console /bounty reload", "quit Dave", "Alice /bounty", "Alice click 11");
        String invalid = "That player cannot be found or cannot be targeted.";
        // Each refused answer keeps the session at the same step, so the next chat line is judged
        // again.
        assertTrue(run("Alice chat B!").contains(invalid));
        assertTrue(run("Alice chat Nobody").contains(invalid));
        assertTrue(run("Alice chat Dave").contains(invalid));
        // The name match ignores case, so "alice" is Alice herself.
        assertTrue(run("Alice chat alice").contains("You cannot place a bounty on yourself."));
        assertTrue(run("Alice chat Bob").contains("Type the bounty amount"));
        assertTrue(run("Alice chat abc").contains("Please type a positive number."));
        assertTrue(run("Alice chat 0").contains("Please type a positive number."));
        // 0.5 is positive but below the default minimum of 1.00.
        assertTrue(run("Alice chat 0.5").contains("The minimum bounty is $1.00."));
        assertTrue(run("Alice chat 601").contains("The maximum bounty is $600.00."));
        // 501 is under the 600 maximum but over Alice's 500, so her balance is shown. 500 passes
        // and opens the confirm menu.
        assertTrue(run("Alice chat 501").contains("Your balance: $500.00"));
        assertTrue(run("Alice chat 500").contains("opened \"Confirm Bounty\""));
    }

    @Test
    void creationEndsOnCancelTimeoutAndQuit() {
        run("Alice /bounty", "Alice click 11");
        // CANCEL ends the session, so the next line is ordinary chat.
        assertTrue(run("Alice chat CANCEL").contains("Bounty creation cancelled."));
        assertTrue(run("Alice chat Bob").contains("<Alice> Bob"));
        run("Alice /bounty", "Alice click 11", "Alice chat Bob", "Alice chat 10");
        // Slot 15 on the confirm menu closes it and cancels creation.
        String out = run("Alice click 15");
        assertTrue(out.contains("closed the menu") && out.contains("Bounty creation cancelled."), out);
        run("Alice /bounty", "Alice click 11");
        // The session lives through wait 1190 and ends by 1210 in total.
        assertFalse(run("wait 1190").contains("timed out"));
        assertTrue(run("wait 20").contains("Bounty creation timed out."));
        // Quitting ends the session, and after rejoining chat is plain again.
        run("Alice /bounty", "Alice click 11", "quit Alice", "join Alice");
        assertTrue(run("Alice chat Bob").contains("<Alice> Bob"));
        // None of the ended sessions created a bounty or took money.
        assertTrue(bounties().getActiveBounties().isEmpty());
        assertTrue(run("money Alice 0").contains("$500.00"));
    }

    @Test
    void activeListShowsHighestFirstFortyFiveAPage() {
        // An empty list shows a placeholder in slot 22.
        assertTrue(run("Alice /bounty", "Alice click 13").contains("22 BARRIER \"No Active Bounties\" | There are no active bounties."));
        for (int i = 1; i <= 46; i++) {
            // Amounts run 1 to 46, so Target46 is highest and takes slot 0 of page 1. 46 = 45 + 1,
            // so Target1 alone fills page 2.
            bounties().createBounty(UUID.randomUUID(), "Target" + i, UUID.randomUUID(), "Alice", i);
        }
        // Slot 48 returns to the main menu; reopening the list shows the seeded bounties.
        String first = run("Alice click 48", "Alice click 13");
        assertEquals(45, count(first, "PLAYER_HEAD"), first);
        assertTrue(first.contains("0 PLAYER_HEAD \"Target46\"") && first.contains("53 ARROW \"Next Page\"")
                && first.contains("\"Page 1 / 2\"") && !first.contains("Previous Page"), first);
        // Slot 53 is Next and 45 is Previous. Each appears only where a page exists in that
        // direction.
        String second = run("Alice click 53");
        assertEquals(1, count(second, "PLAYER_HEAD"), second);
        assertTrue(second.contains("0 PLAYER_HEAD \"Target1\"") && second.contains("45 ARROW \"Previous Page\"")
                && second.contains("\"Page 2 / 2\"") && !second.contains("Next Page"), second);
        assertTrue(run("Alice click 45").contains("\"Page 1 / 2\""));
        assertTrue(run("Alice click 48").contains("opened \"Bounty Board\""));
    }

    @Test
    void completedListShowsNewestFirstTrimmedToTheLimit() throws IOException {
        // With a limit of 2, three claims keep the two newest, Dave then Carol. Bob's entry is
        // trimmed.
        editConfig("max-completed-history: 200", "max-completed-history: 2");
        run("console /bounty reload", "join Eve", "money Eve 500");
        place("Eve", "Bob", "10");
        place("Eve", "Carol", "20");
        place("Eve", "Dave", "30");
        run("Alice kill Bob", "Alice kill Carol", "Alice kill Dave");
        String out = run("Alice /bounty", "Alice click 15");
        assertEquals(2, count(out, "PLAYER_HEAD"), out);
        assertTrue(out.contains("0 PLAYER_HEAD \"Dave\"") && out.contains("1 PLAYER_HEAD \"Carol\""), out);
    }

    @Test
    void killerCollectsEveryBountyOnTheTarget() {
        place("Alice", "Bob", "100");
        place("Carol", "Bob", "50");
        // Bob carries 100 and 50, which are paid as 150 in one message.
        assertTrue(run("Dave kill Bob").contains("[to Dave] [Bounty] You claimed $150.00 in bounties on Bob."));
        assertTrue(run("money Dave 0").contains("Dave has $150.00"));
        String out = run("Dave /bounty", "Dave click 15");
        assertEquals(2, count(out, "Claimed By: Dave"), out);
        assertTrue(run("Dave click 48", "Dave click 13").contains("No Active Bounties"));
        // The first claim removed the bounties, so the second kill pays nothing.
        assertFalse(run("Dave kill Bob").contains("claimed"));
    }

    @Test
    void deathWithoutEconomyOrBountyPaysNothing() throws Exception {
        assertFalse(run("Dave kill Carol").contains("claimed"));
        server.run("stop");
        // Without an economy the seeded bounty cannot be paid, so it stays active.
        start(false);
        run("join Bob", "join Dave");
        bounties().createBounty(UUID.randomUUID(), "Bob", UUID.randomUUID(), "Alice", 100);
        assertFalse(run("Dave kill Bob").contains("claimed"));
        assertEquals(1, bounties().getActiveBounties().size());
    }

    @Test
    void bountyMenusMoveNoItems() {
        run("Alice /bounty");
        assertTrue(run("Alice click 20").contains("click on 20 cancelled"));
        // Slot 40 lies in Alice's own inventory, yet the click is still cancelled and opens
        // nothing.
        String own = run("Alice click 40");
        assertTrue(own.contains("cancelled") && !own.contains("opened"), own);
        // A drag touching menu slot 5 is cancelled; one across slots 30 and 31 only is not.
        assertTrue(run("Alice drag 5 30").contains("cancelled"));
        assertFalse(run("Alice drag 30 31").contains("cancelled"));
        run("Alice click 11");
        // After click 11 no bounty menu is open, so clicks are left alone.
        assertFalse(run("Alice click 1").contains("cancelled"));
    }

    @Test
    void economyRegisteredLateIsHooked() throws Exception {
        server.run("stop");
        start(false);
        run("join Alice", "Alice /bounty");
        assertTrue(run("Alice click 11").contains("No economy is available right now."));
        // The economy line registers a provider after start, and the next click finds it without a
        // restart.
        assertTrue(run("economy").contains("hooked successfully"));
        assertTrue(run("Alice click 11").contains("Type the name of the player"));
    }

    @Test
    void bountiesAndHistorySurviveARestart() throws Exception {
        place("Alice", "Bob", "100");
        place("Carol", "Dave", "50");
        run("Bob kill Dave");
        Path active = folder.resolve("SeldeLor/active-bounties.yml");
        Files.delete(active);
        // The file was deleted, so its return after the wait shows a periodic save without a stop.
        run("wait 6000");
        assertTrue(Files.readString(active).contains("target-name: Bob"));
        server.run("stop");
        // A new server over the same folder reloads both lists.
        start(true);
        run("join Alice");
        String out = run("Alice /bounty", "Alice click 13");
        assertTrue(out.contains("Target: Bob | Bounty Amount: $100.00 | Created By: Alice"), out);
        out = run("Alice click 48", "Alice click 15");
        assertTrue(out.contains("Target: Dave | Bounty: $50.00 | Created By: Carol | Claimed By: Bob"), out);
    }

    @Test
    void cancelBountyRemovesOneBountyAndSaves() throws IOException {
        place("Alice", "Bob", "100");
        UUID id = bounties().getActiveBounties().get(0).getId();
        assertTrue(bounties().cancelBounty(id));
        // A second cancel of the same id finds nothing and returns false.
        assertFalse(bounties().cancelBounty(id));
        // One wait step lets the pending save reach the file.
        run("wait 1");
        assertFalse(Files.readString(folder.resolve("SeldeLor/active-bounties.yml")).contains(id.toString()));
        assertTrue(run("Alice /bounty", "Alice click 13").contains("No Active Bounties"));
    }
}
