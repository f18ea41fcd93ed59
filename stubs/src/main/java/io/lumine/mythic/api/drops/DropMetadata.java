// Stand-in for MythicMobs' DropMetadata: a drop being generated: the mob that drops it and its killer (or null).
package io.lumine.mythic.api.drops;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.skills.SkillCaster;

public class DropMetadata {
    private final AbstractEntity cause;

    /**
     * The dropper is ignored here, though MythicMobs keeps it.
     */
    public DropMetadata(SkillCaster dropper, AbstractEntity cause) {
        this.cause = cause;
    }

    public AbstractEntity getCause() {
        return cause;
    }
}
