/*
 * Keeps the board items set apart for the current server and user in the local SQLite store
 * through LitePal, and converts between WorkBoardItemVO objects and WorkBoardInvisiableTable rows.
 * Writes stamp each row with the server name, port and user id from App.context(). Reads and
 * deletes select rows by server name and user id. Replacing the saved set means deleting the
 * matching rows first and then saving the new list, which updateInvisableBroad does in that order.
 */
package wa.android.common.db.db_helper;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.struct.WorkBoardItemVO;

import org.litepal.crud.DataSupport;

import wa.android.common.db.db_tables.WorkBoardInvisiableTable;

public class SeeFilterHelper {

    /**
     * Copies only the name into the row title and marks each row with flag "0"; the server and
     * user fields stay unset until setDataToWorkBoard fills them.
     */
    public static List<WorkBoardInvisiableTable> convertDbEntity(List<WorkBoardItemVO> invisableBroad)
    {
        List<WorkBoardInvisiableTable> workbroads = new ArrayList<WorkBoardInvisiableTable>();
        for (WorkBoardItemVO workboard : invisableBroad)
        {
            WorkBoardInvisiableTable wbi = new WorkBoardInvisiableTable();
            wbi.setTitle(workboard.getName());
            wbi.setFlagInvisable("0");
            workbroads.add(wbi);
        }

        return workbroads;
    }

    /**
     * The reverse mapping keeps only the title as the item name; the flag and server fields are
     * dropped.
     */
    public static List<WorkBoardItemVO> convertU8Entity(List<WorkBoardInvisiableTable> invisableBroad)
    {
        List<WorkBoardItemVO> workbroads = new ArrayList<WorkBoardItemVO>();
        for (WorkBoardInvisiableTable workboard : invisableBroad)
        {
            WorkBoardItemVO wbi = new WorkBoardItemVO();
            wbi.setName(workboard.getTitle());
            workbroads.add(wbi);
        }
        return workbroads;
    }

    /**
     * 将获取到的没有隐藏的数据保存的sqlite中
     *
     * @param invisableBroad
     */
    public static void setDataToWorkboard(List<WorkBoardItemVO> invisableBroad) {
        List<WorkBoardInvisiableTable> workBroads = convertDbEntity(invisableBroad);
        setDataToWorkBoard(workBroads);
    }

    /**
     * 将获取的隐藏的数据存入sqlite中
     *
     * @param workBrods
     */
    public static void setDataToWorkBoard(List<WorkBoardInvisiableTable> workBrods) {
        // A null or empty list writes no rows.
        if (workBrods != null && workBrods.size() > 0) {
            for (int w = 0; w < workBrods.size(); w++) {
                WorkBoardInvisiableTable workBroad = workBrods.get(w);
                workBroad.setServerName(App.context().getServer().getName());
                workBroad.setServerPort(App.context().getServer().getPort());
                workBroad.setUserid(App.context().getSession().getUser().getUserId());
            }
            // Rows are saved in one batch after all of them have been stamped, so each carries the
            // current server and user.
            DataSupport.saveAll(workBrods);
        }
    }

    /**
     * 获取当前服务器和用户保存的看板记录
     *
     * @return List<WorkBoardInvisiableTable>
     */
    public static List<WorkBoardInvisiableTable> getInvisableBroad() {
        // Rows are chosen by the server name and user id current in App.context() at call time,
        // the same values setDataToWorkBoard writes.
        List<WorkBoardInvisiableTable> arr = DataSupport.where("serverName = ? and userid = ?",
                App.context().getServer().getName(),
                App.context().getSession().getUser().getUserId()).find(WorkBoardInvisiableTable.class);
        return arr;
    }

    /**
     * 提取列表中各项的标题，列表为空时返回null
     *
     * @return List<String>
     */
    public static ArrayList<String> getInvisableStringArray(List<WorkBoardInvisiableTable> alReadyInvisableBroad) {
        ArrayList<String> titleList = null;
        if (alReadyInvisableBroad != null && !alReadyInvisableBroad.isEmpty()) {
            titleList = new ArrayList<String>();
            for (WorkBoardInvisiableTable workBoard : alReadyInvisableBroad) {
                titleList.add(workBoard.getTitle());
            }
        }
        return titleList;
    }

    /**
     * 根据选中设置的控件从新更新数据库
     *
     * @param invisableBroad List<WorkBoardInvisiableTable>
     */
    public static void updateInvisableBroad(List<WorkBoardInvisiableTable> invisableBroad) {
        // Deleting this server and user's rows first makes the new list replace the old one
        // instead of adding to it; with a null or empty list the rows are only deleted.
        DataSupport.deleteAll(WorkBoardInvisiableTable.class, "serverName = ? and userid = ?",
                App.context().getServer().getName(),
                App.context().getSession().getUser().getUserId());
        setDataToWorkBoard(invisableBroad);
    }
}
