class GroupTask extends Task {
    protected final SyncVector tasks = new SyncVector();

    public void add(Task task) {
        synchronized (tasks) {
            task.parent = this;
            if (!tasks.contains(task))
                tasks.addElement(task);
        }
    }

    public void remove(Task task) {
        synchronized (tasks) {
            tasks.removeElement(task);
        }
    }

    @Override
    public void reset() {
        super.reset();
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++)
                ((Task) tasks.elementAt(i)).reset();
        }
    }

    @Override
    protected void update() {
        Task current;
        synchronized (tasks) {
            current = tasks.size() > 0 ? (Task) tasks.firstElement() : null;
        }
        if (current == null) {
            finish(false);
            return;
        }
        current.update();
    }
}
