package unnamed;

/** Order of work in {@link PriorityExecutor}: the higher ordinal runs first. */
public enum Priority {
    NORMAL,
    HIGH
}
