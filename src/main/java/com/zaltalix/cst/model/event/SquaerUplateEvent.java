package com.zaltalix.cst.model.event;

/**
 * Posted after a Q&A post is added, edited or loses its image; the list reloads.
 */
public class SquaerUplateEvent {
}
