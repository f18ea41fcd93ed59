/*
 * Pairs each asset folder kind with its directory name string.
 */
package ia.equipment;

public enum AssetFolder {
    TEXTURES("textures"),
    MODELS("models");

    final String folderName;

    private AssetFolder(String folderName) {
        this.folderName = folderName;
    }
}
