final class BuildInfo {
    // protocol version of this build (this build's own value)
    static final byte version = 1;
}
