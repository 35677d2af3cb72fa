package com.mimedex.eai.test.bw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation type for test class to determine, whether
 * specified test needs to start a BW process or not.
 * Annotation requires the method invoked with execution of the annotated
 * test to be impemented, if necessary Thread.sleep() invocation required
 * to ensure the end of process sending invocation to queue, to prevent
 * incorrect results.
 * 
 */
@Target(value={ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface NeedsStartProcess {
	
	// Runtime retention lets the annotation be read reflectively from the test class.
	String rvSubjectToStart();
	
	// Optional; defaults to an empty string.
	String inputFileName() default "";
}
