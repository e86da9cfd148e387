package com.seldelor.storage;

import com.seldelor.model.Bounty;
import com.seldelor.model.CompletedBounty;

import java.util.List;

/**
 * Reads and writes the active bounties and the completed history. Loads return mutable lists.
 */
public interface BountyStorage {

    List<Bounty> loadActiveBounties();

    List<CompletedBounty> loadCompletedBounties();

    void saveActiveBounties(List<Bounty> bounties);

    void saveCompletedBounties(List<CompletedBounty> bounties);
}
