// Stand-in for LibsDisguises' MobDisguise: a disguise as a mob of a kind.
package me.libraryaddict.disguise.disguisetypes;

public class MobDisguise extends Disguise {
    public MobDisguise(DisguiseType type) {
        super(type);
    }
}
