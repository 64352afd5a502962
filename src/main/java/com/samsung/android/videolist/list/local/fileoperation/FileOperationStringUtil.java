/*
 * Builds the text reported after a move finishes. It picks a localized string by move type, by
 * whether folders or items were moved, by singular or plural count, and by how many were skipped.
 * Callers set counts and flags through the setters before calling getMessage, which reads whatever
 * values were set last. getMessage returns null for a move type other than 0, 1 or 2, or when the
 * relevant count leaves nothing to report.
 */
package com.samsung.android.videolist.list.local.fileoperation;

import android.content.Context;

import com.samsung.android.videolist.R;

class FileOperationStringUtil {
    private Context mContext = null;
    private boolean isFolder = false;
    /**
     * folderCnt is read only when isFolder is true. totalCnt is read only by the
     * remove-from-private item path, and completeCnt only by the move-to-private item path.
     * skipCnt is read only by the move-to-private path.
     */
    private int folderCnt;
    private int totalCnt;
    private int skipCnt;
    private int completeCnt;
    private boolean isDefaultDestPath = false;

    /**
     * Skip and complete counts start at zero; folder and total counts rely on the int default of
     * zero.
     */
    FileOperationStringUtil(Context context) {
        mContext = context;
        skipCnt = 0;
        completeCnt = 0;
    }

    void setIsFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    void setIsDefaulePath(boolean isDefault) {
        this.isDefaultDestPath = isDefault;
    }

    void setFolderCount(int folderCnt) {
        this.folderCnt = folderCnt;
    }

    void setSkipCount(int skipCnt) {
        this.skipCnt = skipCnt;
    }

    void setTotalCount(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    void setCompleteCount(int completeCnt) {
        this.completeCnt = completeCnt;
    }

    /**
     * Type 0 returns a fixed string that ignores every count; only types 1 and 2 depend on the
     * values given to the setters.
     */
    String getMessage(int moveType) {
        String message = null;
        switch (moveType) {
            case 0:
                message = mContext.getString(R.string.IDS_PB_POP_MOVE_COMPLETED);
                break;
            case 1:
                message = getMoveToPrivateMsg();
                break;
            case 2:
                message = getRemoveToPrivateMsg();
                break;
        }
        return message;
    }

    /**
     * Reports how many folders or items left the private area and never consults skipCnt. With the
     * default destination, the fixed Movies path is added to the message; for example, three items
     * give the plural string formatted with 3 and that path.
     */
    private String getRemoveToPrivateMsg() {
        String message = null;
        if (isFolder) {
            if (folderCnt > 0) {
                if (isDefaultDestPath) {
                    if (folderCnt == 1) {
                        message = mContext.getString(R.string.IDS_ST_TPOP_1_FOLDER_REMOVED_FROM_PRIVATE_AND_MOVED_TO_PS, "/storage/emulated/0/Movies");
                    } else {
                        message = mContext.getString(R.string.IDS_ST_TPOP_P1SD_FOLDERS_REMOVED_FROM_PRIVATE_AND_MOVED_TO_P2SS,
                                folderCnt, "/storage/emulated/0/Movies");
                    }
                } else {
                    if (folderCnt == 1) {
                        message = mContext.getString(R.string.IDS_ST_TPOP_1_FOLDER_REMOVED_FROM_PRIVATE);
                    } else {
                        message = mContext.getString(R.string.IDS_ST_TPOP_PD_FOLDERS_REMOVED_FROM_PRIVATE, folderCnt);
                    }
                }
            }
        } else {
            // Items use totalCnt here rather than completeCnt; a count of zero or less gives null.
            if (totalCnt > 0) {
                if (isDefaultDestPath) {
                    if (totalCnt == 1) {
                        message = mContext.getString(R.string.IDS_GALLERY_TPOP_1_ITEM_REMOVED_FROM_PRIVATE_AND_MOVED_TO_PS, "/storage/emulated/0/Movies");
                    } else {
                        message = mContext.getString(R.string.IDS_GALLERY_TPOP_P1SD_ITEMS_REMOVED_FROM_PRIVATE_AND_MOVED_TO_P2SS,
                                totalCnt, "/storage/emulated/0/Movies");
                    }
                } else {
                    if (totalCnt == 1) {
                        message = mContext.getString(R.string.IDS_GALLERY_TPOP_1_ITEM_REMOVED_FROM_PRIVATE);
                    } else {
                        message = mContext.getString(R.string.IDS_GALLERY_TPOP_PD_ITEMS_REMOVED_FROM_PRIVATE, totalCnt);
                    }
                }
            }
        }
        return message;
    }

    /**
     * Folder messages derive the moved count as folderCnt minus skipCnt, while item messages take
     * completeCnt directly as the caller set it.
     */
    private String getMoveToPrivateMsg() {
        String message = null;
        if (isFolder) {
            // For example, 5 folders with 2 skipped gives 3, so the plural "other folders already
            // exist" string is formatted with 3; if every folder was skipped the result is null.
            int completeFolderCnt = folderCnt - skipCnt;
            if (completeFolderCnt > 0) {
                // skipCnt picks the suffix: 0 adds none, 1 the singular "other folder" form, and
                // any larger value the plural form.
                if (skipCnt == 0) {
                    if (folderCnt == 1) {
                        message = mContext.getString(R.string.IDS_ST_TPOP_1_FOLDER_MOVED_TO_PRIVATE);
                    } else {
                        message = mContext.getString(R.string.IDS_ST_TPOP_PD_FOLDERS_MOVED_TO_PRIVATE, folderCnt);
                    }
                } else if (skipCnt == 1) {
                    if (completeFolderCnt == 1) {
                        message = mContext.getString(R.string.IDS_ST_TPOP_1_FOLDER_MOVED_TO_PRIVATE_OTHER_FOLDER_ALREADY_EXISTS_IN_PRIVATE);
                    } else {
                        message = mContext.getString(R.string.IDS_ST_TPOP_PD_FOLDERS_MOVED_TO_PRIVATE_OTHER_FOLDER_ALREADY_EXISTS_IN_PRIVATE, completeFolderCnt);
                    }
                } else {
                    if (completeFolderCnt == 1) {
                        message = mContext.getString(R.string.IDS_ST_TPOP_1_FOLDER_MOVED_TO_PRIVATE_OTHER_FOLDERS_ALREADY_EXIST_IN_PRIVATE);
                    } else {
                        message = mContext.getString(R.string.IDS_ST_TPOP_PD_FOLDERS_MOVED_TO_PRIVATE_OTHER_FOLDERS_ALREADY_EXIST_IN_PRIVATE, completeFolderCnt);
                    }
                }
            }
        } else {
            // Same three-way split on skipCnt as for folders; for example, completeCnt 1 with
            // skipCnt 1 gives the one-item "other item already exists" string.
            if (completeCnt > 0) {
                if (skipCnt == 0) {
                    if (completeCnt == 1) {
                        message = mContext.getString(R.string.IDS_GALLERY_TPOP_1_ITEM_MOVED_TO_PRIVATE);
                    } else {
                        message = mContext.getString(R.string.IDS_GALLERY_TPOP_PD_ITEMS_MOVED_TO_PRIVATE, completeCnt);
                    }
                } else if (skipCnt == 1) {
                    if (completeCnt == 1) {
                        message = mContext.getString(R.string.IDS_GALLERY_TPOP_1_ITEM_MOVED_TO_PRIVATE_OTHER_ITEM_ALREADY_EXISTS_IN_PRIVATE);
                    } else {
                        message = mContext.getString(R.string.IDS_GALLERY_TPOP_PD_ITEMS_MOVED_TO_PRIVATE_OTHER_ITEM_ALREADY_EXISTS_IN_PRIVATE, completeCnt);
                    }
                } else {
                    if (completeCnt == 1) {
                        message = mContext.getString(R.string.IDS_GALLERY_TPOP_1_ITEM_MOVED_TO_PRIVATE_OTHER_ITEMS_ALREADY_EXIST_IN_PRIVATE);
                    } else {
                        message = mContext.getString(R.string.IDS_GALLERY_TPOP_PD_ITEMS_MOVED_TO_PRIVATE_OTHER_ITEMS_ALREADY_EXIST_IN_PRIVATE, completeCnt);
                    }
                }
            }
        }
        return message;
    }
}
