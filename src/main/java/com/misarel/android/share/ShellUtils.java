package com.misarel.android.share;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Runs shell commands, one after another, in one shell ("su" when root is asked for, else "sh").
 */
public class ShellUtils {
    private static final String TAG = "ShellUtils";

    /**
     * Returns the shell's exit code, or -1 when the shell could not be run.
     */
    public static int execCommand(List<String> commands, boolean root) {
        Process process = null;
        try {
            process = new ProcessBuilder(root ? "su" : "sh").redirectErrorStream(true).start();
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command == null) continue;
                os.write(command.getBytes());
                os.writeBytes("\n");
            }
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            // the output is not kept: drain it so the shell never blocks on a full pipe
            while (process.getInputStream().read() != -1) {
            }
            return process.waitFor();
        } catch (IOException e) {
            Log.e(TAG, "shell failed", e);
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        } finally {
            if (process != null) process.destroy();
        }
    }
}
