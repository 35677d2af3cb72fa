/*
 * Stand-in for the TIBCO Hawk console API, which commands BW engines and can not be had here.
 * It only logs and remembers the method invocations it is given. Not packaged.
 */
package COM.TIBCO.hawk.talon;

/**
 * A micro agent method with its arguments.
 */
public class MethodInvocation {

    private final String methodName;
    private final String[] arguments;

    public MethodInvocation(final String methodName, final String... arguments) {
        this.methodName = methodName;
        this.arguments = arguments;
    }

    /**
     * @return method(argument, ...)
     */
    @Override
    public String toString() {
        return methodName + "(" + String.join(", ", arguments) + ")";
    }
}
