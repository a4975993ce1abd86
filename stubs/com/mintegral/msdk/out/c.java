// Stand-in for the Mintegral ad SDK (not the real SDK): a loaded ad frame, which the stand-in's
// native template never delivers.
package com.mintegral.msdk.out;

public class c {
}
