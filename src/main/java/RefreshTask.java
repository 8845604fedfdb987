import java.util.TimerTask;

final class RefreshTask extends TimerTask {

    /** Текстовое поле, принадлежащее задаче */
    private final BaseTextItem owner;

    /**
     * Конструктор задачи таймера
     * 
     * @param parent текстовое поле, на котором остановился ввод
     * @param target второе текстовое поле (не используется)
     */
    public RefreshTask(BaseTextItem parent, BaseTextItem target) {
	owner = parent;
    }

    /**
     * Метод, вызываемый таймером на выполнение действий по достижению паузы
     */
    public final void run() {
	// An uncommitted character is accepted by moving past it. The item is then reset and
	// repainted, and the timer stops, so this runs once.
	if (!owner.committed)
	    owner.getBuffer().moveRight();
	owner.reset();
	owner.parent.repaint();
	owner.cancelTimer();
    }

}
