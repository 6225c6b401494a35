// Stand-in for an obfuscated support-library type: only the member that ae.java calls.
package android.support.v4.view.a;

interface k {
	Object a();
}
