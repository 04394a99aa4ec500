final class Recovery {
    static void restoreEnergy() {
        ActionThrottle.tryAcquireAlt();
    }

    static void restoreSpirit() {
        ActionThrottle.tryNotify();
    }
}
