// Stand-in for the Umeng update SDK, written from the app's calls: a newer version's details (the app reads none).
package com.umeng.update;

public class UpdateResponse {
}
