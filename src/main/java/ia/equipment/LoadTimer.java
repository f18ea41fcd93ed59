package ia.equipment;

/** Times a whole load (see Stopwatch). */
public class LoadTimer extends Stopwatch
{
}
