// Stand-in for zxing-lite's com.king.zxing.analyze.Analyzer (its CameraX stack is not served): what
// a camera scan hands its pictures to.
package com.king.zxing.analyze;

public interface Analyzer {
}
