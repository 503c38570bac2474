/*
 * Inherits all behaviour from TransparencyPageActivity, adding or overriding nothing.
 */
package com.galsalor.zhihuianfang;

public class OpaqueFlutterActivity extends TransparencyPageActivity {
}
