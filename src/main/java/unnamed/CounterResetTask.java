package unnamed;

public final class CounterResetTask implements Action {
    private SoundManager target;

    public CounterResetTask(SoundManager target) {
        this.target = target;
    }

    @Override
    public final void execute() {
        this.target.playMode = 0;
    }
}
