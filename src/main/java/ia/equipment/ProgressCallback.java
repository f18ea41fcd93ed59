package ia.equipment;

/** Told the progress of a long task, from 0 to 1. */
public interface ProgressCallback
{
    /**
     * A progress of 0.5 means the task is half done.
     */
    void run(double progress);
}
