// Stand-in for the Umeng social SDK's SocializeEntity: the share record handed to a share listener (no content here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
