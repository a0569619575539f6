package wa.utils;

import wa.android.common.utils.WAZipUtil;

/**
 * gzip压缩与解压（同WAZipUtil）
 */
public class GZipCompress extends WAZipUtil {
}
