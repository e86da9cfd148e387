/*
 * An immutable active bounty. YamlBountyStorage writes each of its UUIDs as text, and
 * PlayerKillListener turns it into a CompletedBounty when the target is killed by a player.
 */
package com.seldelor.model;

import java.util.UUID;

/**
 * An active bounty: money that a creator has put on a target.
 */
public class Bounty {

    /**
     * This bounty's own id, distinct from the target and creator ids; several bounties can share
     * one target.
     */
    private final UUID id;
    private final UUID targetId;
    /**
     * This is the name as given at creation; nothing here looks it up again from targetId.
     */
    private final String targetName;
    private final UUID creatorId;
    private final String creatorName;
    /**
     * BountyService withdraws this sum from the creator before recording the bounty, and the
     * killer later receives it.
     */
    private final double amount;
    private final long createdAt;

    public Bounty(UUID id, UUID targetId, String targetName, UUID creatorId, String creatorName,
                  double amount, long createdAt) {
        this.id = id;
        this.targetId = targetId;
        this.targetName = targetName;
        this.creatorId = creatorId;
        this.creatorName = creatorName;
        this.amount = amount;
        this.createdAt = createdAt;
    }

    public UUID getId() {
        return id;
    }

    public UUID getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public UUID getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public double getAmount() {
        return amount;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
