/*
 * Registers sleep plus two functions that run external commands, either directly or by feeding
 * them to a su process. Both command functions write to the child's stdin, drain stderr on a
 * helper thread, and read stdout line by line to its end before waiting for the exit code. A zero
 * exit returns the collected output and a non-zero exit returns null. An exception returns its
 * text as the result.
 */
package app.drasarix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.ScriptContext;
import registry.FunctionRegistry;
import value.NumberParam;
import value.StringValue;
import values.VoidValue;

public class SystemFunctions {


    public static void registerFunctions(FunctionRegistry registry) {
        registry.register(new SystemFunctions.SleepFunction(), "sleep", "延迟");
        // 执行shell命令
        registry.register(new SystemFunctions.ShellFunction(), "执行Shell", "shell");
        // 以su执行命令
        registry.register(new SystemFunctions.SuCommandFunction(), "执行Su", "su");
    }

    /** Reads stderr to its end on its own thread, so the child never blocks writing to it. */
    private static void drain(InputStream stream) {
        // One thread is started per process, and it ends when the stream reaches end of file or
        // fails.
        new Thread(() -> {
            try {
                byte[] buffer = new byte[4096];
                while (stream.read(buffer) != -1) ;
            } catch (IOException ignored) {
            }
        }).start();
    }

    public static class SuCommandFunction extends NativeFunction {
        @Override
        public Node evaluate(ScriptContext context, Node[] args) {
            checkArgCount(args, 1);
            String cmd = getStringArg(0);

            try {
                // su is started with no arguments. The command is written to its stdin followed by
                // exit, so the shell ends after running it.
                Process p = Runtime.getRuntime().exec("su");

                OutputStream stdin = p.getOutputStream();
                stdin.write((cmd + "\n").getBytes());
                stdin.write(("exit\n").getBytes());
                stdin.flush();

                // 读取输出结果
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(p.getInputStream()));
                drain(p.getErrorStream());

                // The output is read before the wait, so the child never blocks on a full pipe.
                String line;
                String ret = "";
                while ((line = reader.readLine()) != null) {
                    // Each line keeps a trailing newline, so output lines "a" and "b" give
                    // "a\nb\n".
                    ret += line + "\n";
                }
                int exitValue = p.waitFor();
                if (exitValue == 0) {
                    return StringValue.of(ret);
                } else {
                    return null;
                }
            } catch (Exception e) {
                return StringValue.of(e.toString());
            }

        }
    }

    public static class ShellFunction extends NativeFunction {
        @Override
        public Node evaluate(ScriptContext context, Node[] args) {
            checkArgCount(args, 1);
            String cmd = getStringArg(0);

            try {
                // Runtime.exec(String) splits the command on whitespace and does no shell parsing,
                // so quotes, pipes and redirects reach the program as plain arguments.
                Process process = Runtime.getRuntime().exec(cmd);

                OutputStream stdin = process.getOutputStream();
                // "exit" is written to the child's stdin, so a command that reads input sees it as
                // its first line.
                stdin.write(("exit\n").getBytes());
                stdin.flush();

                // 读取输出结果
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));
                drain(process.getErrorStream());

                // The output is read before the wait, so the child never blocks on a full pipe.
                String line;
                String ret = "";
                while ((line = reader.readLine()) != null) {
                    ret += line + "\n";
                }
                int exitValue = process.waitFor();
                if (exitValue == 0) {
                    return StringValue.of(ret);
                } else {
                    return null;
                }
            } catch (Exception e) {
                return StringValue.of(e.toString());
            }

        }
    }

    public static class SleepFunction extends NativeFunction {
        @Override
        public Node evaluate(ScriptContext context, Node[] args) {
            checkArgCount(args, 1);
            checkArgType(args[0], NumberParam.class, StringValue.class);
            long millis;
            if (args[0] instanceof NumberParam) {
                millis = ((NumberParam) args[0]).getNumber().longValue();
            } else {
                // A string is interpolated by the context before parsing, and a non-numeric result
                // makes Long.parseLong throw NumberFormatException.
                millis = Long.parseLong(context.interpolate((StringValue) args[0]).getValue());
            }
            try {
                // A negative value makes Thread.sleep throw IllegalArgumentException. An interrupt
                // prints its stack trace and ends the sleep early.
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return VoidValue.INSTANCE;
        }
    }
}
