/*
 * Supplies the Chinese text for the bebop UI as a fixed table of key/value pairs that
 * ListResourceBundle looks up by key. BuildDatabaseDialog reads keys such as Destination_File,
 * Dist_size_must and IO_problem_ from it, and the IO_problem_ value is followed directly by the
 * exception text. Some values are left in English, and several keep leading or trailing spaces or
 * an embedded quote; these are part of the returned text.
 */
package zennenix.bebop;

import java.util.ListResourceBundle;

/**
 * Chinese (zh) strings for the bebop UI, found by ResourceBundle.getBundle("zennenix.bebop.Res")
 * when the locale is zh. Every key here should also exist in the base Res bundle; a key missing
 * from both makes getString throw MissingResourceException.
 */
public class Res_zh extends ListResourceBundle {
   /**
    * Each row is {key, value}. Keys must match the names callers pass to getString exactly,
    * including case and underscores. The field is declared Object[][] to fit getContents, but the
    * rows are String arrays.
    */
   private static Object [][] messages = new String[][] {
      {"Zennenix_JBebop",          "JBebop"},
      {"Build_JBebop_Database",   "建立JBebop資料庫:"},
      {"Cancel",                  "取消"},
      {"Destination_File",        "目標檔案:"},
      {"Max_No_of_men_1_15",      "棋手最大數量 (1-15):"},
      {"Dist_Size_4_26",          "距離大小 (4-26):"},
      {"Precision",               "精確度"},
      {"Close",                   "關閉"},
      {"Build",                   "建立"},
      {"Zennenix_JBebop_build",    "JBebop建立回巢資料庫"},
      {"Dist_size_must",          "距離大小必需於4和26之間!"},
      {"Max_Men_must_between",    "棋手最大數量必需於1和15之間!"},
      {"Please_enter_a",          "請輸入目標檔案"},
      {"JBebop_Database",         "JBebop-資料庫"},
      {"Bott_to_Move",            "Bott. to Move"},
      {"from_JF_Pos",             " 從JF位置"},
      {"from_Board",              "從棋盤"},
      {"Best_Move",               "最佳步法"},
      {"Dice",                    "骰子:"},
      {"Average_Rolls",           "平均投骰"},
      {"Winning_Probability",     "獲勝機率"},
      {"Select_Database",         "選擇資料庫"},
      {"Clear",                   "清除"},
      {"Zennenix_JBebop1",         "JBebop回巢資料庫 (嗚謝Per Halvorsen)"},
      {"Load_Position",           "載入位置"},
      {"Please_enter_the_dice",   "請輸入骰子!"},
      {"Please_enter_dice_values","請輸入兩粒骰子於1和6之間的數值!"},
      {"Error",                   "發生錯誤:"},
      {"Both_positions_must_valid", "兩方位置必需要正確!"},
      {"Illegal_position",        "不合法位置!"},
      {"not_valid_distrib",       " 不是一個正確的回巢分配"},
      {"Error_trying_to_find_lowest", "錯誤在空置位置找尋最低棋手!"},
      {"Position",                "位置:             \""},
      {"Men_",                    "棋手: "},
      {"Pips_",                   "點數:"},
      {"Mean_bearoff_time",       "Mean收棋時間:  "},
      {"throws",                  "投:"},
      {"Called_with_invalid_index","調用了無效的指引"},
      {"is_not_BEBOP_Database",    "資料庫不是JBEBOP檔案"},
      {"Database_version_is_newer","資料庫版本比現有的更新。請擢升更新版本!"},
      {"unknown_format",           "資料檔案存有不明格式"},
      {"DB_has_only_up_to_x_men",  "資料檔案棋手位置只存至 "},
      {"men",                      " 棋手."},
      {"Can_t_compute",            "對不起！不能計算!"},
      {"Using_datafile_",          "資料檔案正在使用中: "},
      {"_dataformat_",             ", 資料格式: "},
      {"Problem_opening",          "開啟出現問題 "},
      {"for_read",                 " for read:"},
      {"bottom",                   " (底)"},
      {"top",                      " (頂)"},
      {"Cubeless_winning",         "無倍數骰子勝出機會: "},
      {"IO_problem_",              "輸入輸出問題:"},
      {"readRaf_failed",           "讀取Raf失敗"},
      {"effectivePips_",           "    ；有效點數:"}
   };
   @Override
   public Object[][] getContents() {
      // Returns the same static array on every call, not a copy.
      return messages;
   }
}
