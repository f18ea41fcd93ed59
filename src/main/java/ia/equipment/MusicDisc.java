package ia.equipment;

/** Item behaviour "music_disc": the sound a jukebox plays and the title shown. */
public class MusicDisc
{
    public final String sound;
    public final String title;

    public MusicDisc(String sound, String title)
    {
        this.sound = sound;
        this.title = title;
    }
}
