package com.zaltalix.cst.model.event;

/**
 * Posted after a contract is saved or deleted, or its image deleted; the contract list reloads.
 */
public class ContractUpdateEvent {
}
