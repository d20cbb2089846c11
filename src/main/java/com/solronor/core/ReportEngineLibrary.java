/*
 * Declares the Java side of a native engine library, bound through JNA, so that Java code can call
 * its exported functions directly. Each abstract method is matched by name to a native function of
 * the same name, and every method here returns an int that reaches the caller unchanged. The one
 * shared binding is created in the instance field, and callers reach the native code through that
 * field. The single default method only fills in arguments and forwards to its six-argument native
 * counterpart.
 */
package com.solronor.core;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface ReportEngineLibrary extends Library {
	
    /**
     * Loaded once, when the interface is initialized. If the SolroNorEngine native library cannot
     * be found, initialization fails, and so does every class that reads this field, such as
     * BarPlugin.
     */
    ReportEngineLibrary instance = (ReportEngineLibrary) Native.loadLibrary("SolroNorEngine",ReportEngineLibrary.class);
    
    /**
     * Each key and path argument in this interface is a Java String, which JNA passes to the
     * native side as a C string.
     */
    int Er_IsMobilePlatformAllowed(String strKey);
    
    int Er_GetAllowedClientCount(String strKey);

    int Er_InitReportEngine(String strTempDir,String strAESKey);

    int Er_ExportReportJson(String strConfigJson,String strTemplPath,String strFilePath,boolean bExportPageNo,String strDateTime);

    int Er_ExportCurrPageReportJsonByName(int nId,String strFilePath,int nFormat);

    int Er_ExportReportPDF(String strConfigJson,String strTemplPath,String strFilePath,boolean bExportPageNo,String strDateTime);

    int Er_ExportReportXLS(String strConfigJson,String strTemplPath,String strFilePath,boolean bExportPageNo,String strDateTime);

    int Er_ExportReportHtml(int nID, int nExportType);

    int Er_ReportExportType(int nType);
    
    int Er_CheckUploadDataVaild(int nType, String strPath, String strHost, String strUserPass,String strTokenId);
    
    int Er_UploadData(String strPath, String strParameter);
    
    int Er_GetVerNo1();
    
    int Er_GetVerNo2();
    
    int Er_IsMessagePushAllowed(String strKey);
    
    int Er_IsUploadDataAllowed(String strKey);

    int  Er_ParseMultiSheetName(String strSheetName);

    int  Er_GetConnInfo ( boolean bFlag);

    int  Er_SaveConnInfo ( String strConnInfo);

    int  Er_GetTableNames (String strTitle, String strFlag);

    int  Er_GetColumnNames (String strTitle, String strTableName, String strFlag);

    int  Er_GetDBDataNames ( String	strTitle, String strTableName, String	strColumns, int	nRowCnt);
    
    /**
     * Native entry point taking an explicit origin as well as a size; the overload below calls it.
     */
    int Er_ExportPluginImage(String strHtmlPath, int nX, int nY, int nWidth, int nHeight, String strPngPath);

    /**
     * Fixes the origin at 0, 0 and forwards the rest unchanged, so a 600 by 400 request becomes
     * Er_ExportPluginImage(html, 0, 0, 600, 400, png).
     */
    default int Er_ExportPluginImage(String strHtmlPath, int nWidth, int nHeight, String strPngPath) {
        return Er_ExportPluginImage(strHtmlPath, 0, 0, nWidth, nHeight, strPngPath);
    }
}
