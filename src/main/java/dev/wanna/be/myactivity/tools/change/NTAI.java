/*
 * Callbacks a lookup task uses to report its start, each result and its finish.
 */
package dev.wanna.be.myactivity.tools.change;

public interface NTAI {
	void onUpdate(Object result);
	void onStart();
	void onFinish(Object object);
   
}
