/*
 * Holds one player's progress through bounty creation. The stage starts at AWAITING_TARGET; the
 * chat flow fills the target fields when it moves to AWAITING_AMOUNT and the pending amount when
 * it moves to CONFIRMING. The fields are plain and unsynchronised, and their values are set by the
 * listeners and the session manager.
 */
package com.seldelor.manager;

import java.util.UUID;

/**
 * Tracks the state of a player who is in the middle of creating a bounty.
 */
public class CreationSession {

    public enum Stage {
        AWAITING_TARGET,
        AWAITING_AMOUNT,
        CONFIRMING
    }

    private final UUID playerId;
    private Stage stage;
    private UUID targetId;
    private String targetName;
    /**
     * -1 marks an amount that has not been entered yet.
     */
    private double pendingAmount = -1;
    /**
     * -1 means no timeout task is scheduled; CreationSessionManager checks for this value before
     * cancelling a task and writes it back afterwards.
     */
    private int timeoutTaskId = -1;

    public CreationSession(UUID playerId) {
        this.playerId = playerId;
        this.stage = Stage.AWAITING_TARGET;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public UUID getTargetId() {
        return targetId;
    }

    public void setTargetId(UUID targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public double getPendingAmount() {
        return pendingAmount;
    }

    public void setPendingAmount(double pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

    public int getTimeoutTaskId() {
        return timeoutTaskId;
    }

    public void setTimeoutTaskId(int timeoutTaskId) {
        this.timeoutTaskId = timeoutTaskId;
    }
}
