// Stand-in for an obfuscated support-library type: ae.java only holds a reference to it.
package android.support.v4.view.a;

interface ad {
}
