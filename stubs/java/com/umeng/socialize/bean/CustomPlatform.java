// Stand-in for the Umeng social SDK's CustomPlatform: an extra entry of the share panel.
package com.umeng.socialize.bean;

public class CustomPlatform {
}
