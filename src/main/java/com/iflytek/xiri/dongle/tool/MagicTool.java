package com.iflytek.xiri.dongle.tool;

/**
 * Held by KeyManager while its key paths are set up; nothing calls a member of it.
 */
public class MagicTool {
}
