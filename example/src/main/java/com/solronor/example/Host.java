package com.solronor.example;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Does the report server's part for a run by hand: loads a plug-in or data handler class by name
 * and calls its public methods in turn, printing each result on its own line.
 * <pre>Host &lt;Class&gt; &lt;method&gt; [args...] [-- &lt;method&gt; [args...]]...</pre>
 * A simple class name means com.solronor.plugin.&lt;Class&gt;. An argument "@file" passes the
 * file's text and "null" passes null. The calls share one instance of the class.
 */
public class Host {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: Host <Class> <method> [args...] [-- <method> [args...]]...");
            System.exit(2);
        }
        String name = args[0].contains(".") ? args[0] : "com.solronor.plugin." + args[0];
        Class<?> type = Class.forName(name);
        Object instance = null;
        List<String> call = new ArrayList<String>();
        for (String arg : Arrays.asList(args).subList(1, args.length)) {
            if (!arg.equals("--")) {
                call.add(arg);
                continue;
            }
            instance = invoke(type, instance, call);
            call.clear();
        }
        invoke(type, instance, call);
    }

    // Calls one method and prints its result; returns the instance the later calls share.
    private static Object invoke(Class<?> type, Object instance, List<String> call) throws Exception {
        String methodName = call.get(0);
        List<String> values = call.subList(1, call.size());
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != values.size()) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            Object[] arguments = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                arguments[i] = convert(values.get(i), parameters[i]);
            }
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            if (!isStatic && instance == null) {
                instance = type.newInstance();
            }
            Object result = method.invoke(isStatic ? null : instance, arguments);
            if (result instanceof Map || result instanceof Collection) {
                System.out.println(JSON.toJSONString(result));
            } else if (method.getReturnType() != void.class) {
                System.out.println(result);
            }
            return instance;
        }
        throw new NoSuchMethodException(type.getName() + "." + methodName + " with " + values.size() + " arguments");
    }

    private static Object convert(String value, Class<?> parameter) throws Exception {
        if (value.equals("null")) {
            return null;
        }
        if (value.startsWith("@")) {
            value = new String(Files.readAllBytes(Paths.get(value.substring(1))), StandardCharsets.UTF_8);
        }
        if (parameter == int.class) {
            return Integer.parseInt(value.trim());
        }
        if (parameter == boolean.class) {
            return Boolean.parseBoolean(value.trim());
        }
        return value;
    }
}
