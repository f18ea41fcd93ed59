package ia.equipment;

/**
 * World time ranges of the mob spawn rules, in ticks of the day.
 */
public enum TimeOfDay {
    /**
     * The ranges meet end to start: DAY ends at 12000, where SUNSET begins, and ANY spans the
     * whole 24000-tick day.
     */
    ANY(0, 24000),
    DAY(0, 12000),
    SUNSET(12000, 13000),
    NIGHT(13000, 23000),
    SUNRISE(23000, 24000);

    public final int start;
    public final int end;

    TimeOfDay(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
