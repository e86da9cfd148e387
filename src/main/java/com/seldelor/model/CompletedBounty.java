/*
 * An immutable history entry built from a claimed Bounty. It keeps the target id but drops the
 * bounty and creator ids, and it adds the killer's name and the claim time.
 */
package com.seldelor.model;

import java.util.UUID;

/**
 * A bounty that was claimed by killing its target; kept in the history.
 */
public class CompletedBounty {

    private final UUID targetId;
    private final String targetName;
    private final String creatorName;
    /**
     * This is the name of the player whose kill paid out the bounty.
     */
    private final String claimerName;
    private final double amount;
    /**
     * PlayerKillListener gives every bounty claimed in one death the same value of
     * System.currentTimeMillis().
     */
    private final long completedAt;

    public CompletedBounty(UUID targetId, String targetName, String creatorName, String claimerName,
                           double amount, long completedAt) {
        this.targetId = targetId;
        this.targetName = targetName;
        this.creatorName = creatorName;
        this.claimerName = claimerName;
        this.amount = amount;
        this.completedAt = completedAt;
    }

    public UUID getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getClaimerName() {
        return claimerName;
    }

    public double getAmount() {
        return amount;
    }

    public long getCompletedAt() {
        return completedAt;
    }
}
