// Stand-in for an obfuscated support-library type: only the members that ae.java calls.
package android.support.v4.view.a;

import android.os.Bundle;

import java.util.List;

interface al {
	Object a(int i);

	List a(String str, int i);

	boolean a(int i, int i2, Bundle bundle);
}
