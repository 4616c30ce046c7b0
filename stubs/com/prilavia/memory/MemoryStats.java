// Stand-in for the platform's com.prilavia.memory.MemoryStats: only the members ADM calls.
package com.prilavia.memory;

/**
 * Memory statistics. Only the kinds of entity that statistics are kept for are provided.
 */
public final class MemoryStats {

    private MemoryStats() {
    }

    /**
     * The kinds of entity memory statistics are kept for.
     */
    public enum EntityType {
        Message, EmbeddedEntity, Entity
    }
}
