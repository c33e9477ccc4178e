package tv.yuyin.startup;

final class ReportLauncher implements Runnable {
    final EventTracker owner;

    ReportLauncher(EventTracker owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        new Thread(new StartupReportTask(this)).start();
    }
}
