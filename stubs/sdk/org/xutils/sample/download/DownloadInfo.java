// Stand-in for the xUtils sample download module (org.xutils.sample.download, not part of the
// xUtils library): the record of one download. The app only ever passes null, so it holds nothing.
package org.xutils.sample.download;

public class DownloadInfo {
}
