package ia.equipment;

/** Told how far the compression of the generated resource pack is, from 0 to 1. */
public interface PackCallback extends ProgressCallback
{
}
