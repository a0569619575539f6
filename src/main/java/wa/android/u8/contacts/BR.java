/*
 * Integer ids for the bindable property names that the contacts package uses in data binding
 * expressions and change notifications. Each constant is a distinct id from 0 to 34.
 */
package wa.android.u8.contacts;

public class BR {
  /**
   * The data binding library treats id 0 as a change to every property of an observable object.
   */
  public static final int _all = 0;

  public static final int isNotShowTips = 1;

  public static final int approvalItemEntity = 2;

  public static final int implView = 3;

  public static final int fileSavePath = 5;

  public static final int position = 4;

  public static final int showIcon = 6;

  public static final int code = 7;

  public static final int codeCount = 8;

  public static final int currentCode = 9;

  public static final int temCurrentCodeNum = 10;

  public static final int currentCodeNum = 11;

  public static final int showLayoutType = 12;

  public static final int personNav = 13;

  public static final int presenter = 14;

  public static final int isNull = 15;

  public static final int searchHistory = 16;

  public static final int type = 17;

  public static final int personInfo = 18;

  public static final int orgNav = 19;

  public static final int closeDescription = 20;

  /**
   * KnowledgeDetailActivity and knowledgeDetailActivity differ only in case and are separate ids,
   * 21 and 29.
   */
  public static final int KnowledgeDetailActivity = 21;

  public static final int closeFlag = 22;

  public static final int saleChanceDetailCloseData = 23;

  public static final int attachment = 24;

  public static final int finishDate = 25;

  public static final int itemSize = 26;

  public static final int lostDocumentCause = 27;

  public static final int itemOnClick = 28;

  public static final int knowledgeDetailActivity = 29;

  public static final int msg = 30;

  public static final int dialog = 31;

  public static final int button2 = 32;

  public static final int title = 33;

  public static final int button1 = 34;
}
