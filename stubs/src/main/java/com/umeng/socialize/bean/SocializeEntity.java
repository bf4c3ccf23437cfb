// Stand-in for the Umeng share and sign-in SDK, written from the app's calls: what was shared (the app reads nothing from it).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
