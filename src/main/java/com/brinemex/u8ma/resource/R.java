package com.brinemex.u8ma.resource;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int font=2130772375;

    public static final int fontProviderAuthority=2130772368;

    public static final int fontProviderCerts=2130772371;

    public static final int fontProviderFetchStrategy=2130772372;

    public static final int fontProviderFetchTimeout=2130772373;

    public static final int fontProviderPackage=2130772369;

    public static final int fontProviderQuery=2130772370;

    public static final int fontStyle=2130772374;

    public static final int fontWeight=2130772376;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs=2131755008;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter=2131558476;

    public static final int notification_icon_bg_color=2131558624;

    public static final int ripple_material_light=2131558654;

    public static final int secondary_text_default_material_light=2131558687;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material=2131427646;

    public static final int compat_button_inset_vertical_material=2131427647;

    public static final int compat_button_padding_horizontal_material=2131427648;

    public static final int compat_button_padding_vertical_material=2131427649;

    public static final int compat_control_corner_material=2131427650;

    public static final int notification_action_icon_size=2131427819;

    public static final int notification_action_text_size=2131427820;

    public static final int notification_big_circle_margin=2131427821;

    public static final int notification_content_margin_start=2131427525;

    public static final int notification_large_icon_height=2131427822;

    public static final int notification_large_icon_width=2131427823;

    public static final int notification_main_column_padding_top=2131427526;

    public static final int notification_media_narrow_margin=2131427527;

    public static final int notification_right_icon_size=2131427824;

    public static final int notification_right_side_padding_top=2131427523;

    public static final int notification_small_icon_background_padding=2131427825;

    public static final int notification_small_icon_size_as_large=2131427826;

    public static final int notification_subtext_size=2131427827;

    public static final int notification_top_pad=2131427828;

    public static final int notification_top_pad_large_text=2131427829;
  }

  public static final class drawable {
    private drawable() {}

    public static final int easter_egg_bg=2130838064;

    public static final int easter_egg_person=2130838065;

    public static final int ic_launcher=2130838125;

    public static final int module_icon_bg_a=2130838594;

    public static final int module_icon_bg_b=2130838595;

    public static final int module_icon_bg_blue_normal=2130838596;

    public static final int module_icon_bg_c=2130838597;

    public static final int module_icon_bg_d=2130838598;

    public static final int module_icon_bg_e=2130838599;

    public static final int module_icon_bg_f=2130838600;

    public static final int module_icon_bg_g=2130838601;

    public static final int module_icon_bg_green_normal=2130838602;

    public static final int module_icon_bg_grey_normal=2130838603;

    public static final int module_icon_bg_h=2130838604;

    public static final int module_icon_bg_i=2130838605;

    public static final int module_icon_bg_j=2130838606;

    public static final int module_icon_bg_k=2130838607;

    public static final int module_icon_bg_l=2130838608;

    public static final int module_icon_bg_m=2130838609;

    public static final int module_icon_bg_orange_normal=2130838610;

    public static final int module_icon_bg_red_normal=2130838611;

    public static final int module_icon_portrait_action=2130838612;

    public static final int module_icon_portrait_approval=2130838613;

    public static final int module_icon_portrait_attendance=2130838614;

    public static final int module_icon_portrait_auditworkflow=2130838615;

    public static final int module_icon_portrait_chuchai=2130838616;

    public static final int module_icon_portrait_clue=2130838617;

    public static final int module_icon_portrait_companyinfo=2130838618;

    public static final int module_icon_portrait_contact=2130838619;

    public static final int module_icon_portrait_custom01=2130838620;

    public static final int module_icon_portrait_custom02=2130838621;

    public static final int module_icon_portrait_custom03=2130838622;

    public static final int module_icon_portrait_custom04=2130838623;

    public static final int module_icon_portrait_custom05=2130838624;

    public static final int module_icon_portrait_custom06=2130838625;

    public static final int module_icon_portrait_custom07=2130838626;

    public static final int module_icon_portrait_custom08=2130838627;

    public static final int module_icon_portrait_custom09=2130838628;

    public static final int module_icon_portrait_custom10=2130838629;

    public static final int module_icon_portrait_custom11=2130838630;

    public static final int module_icon_portrait_custom12=2130838631;

    public static final int module_icon_portrait_custom13=2130838632;

    public static final int module_icon_portrait_custom14=2130838633;

    public static final int module_icon_portrait_custom15=2130838634;

    public static final int module_icon_portrait_custom16=2130838635;

    public static final int module_icon_portrait_custom17=2130838636;

    public static final int module_icon_portrait_custom18=2130838637;

    public static final int module_icon_portrait_custom19=2130838638;

    public static final int module_icon_portrait_custom20=2130838639;

    public static final int module_icon_portrait_custom21=2130838640;

    public static final int module_icon_portrait_customer=2130838641;

    public static final int module_icon_portrait_cwcicon=2130838642;

    public static final int module_icon_portrait_dudu_icon=2130838643;

    public static final int module_icon_portrait_expense=2130838644;

    public static final int module_icon_portrait_finaluser_icon=2130838645;

    public static final int module_icon_portrait_firstinstall=2130838646;

    public static final int module_icon_portrait_fittings=2130838647;

    public static final int module_icon_portrait_fittingsapply=2130838648;

    public static final int module_icon_portrait_fittingsconsume=2130838649;

    public static final int module_icon_portrait_invoice=2130838650;

    public static final int module_icon_portrait_kaoqin_approval=2130838651;

    public static final int module_icon_portrait_kpi=2130838652;

    public static final int module_icon_portrait_locationchange=2130838653;

    public static final int module_icon_portrait_message=2130838654;

    public static final int module_icon_portrait_more=2130838655;

    public static final int module_icon_portrait_order=2130838656;

    public static final int module_icon_portrait_overtime=2130838657;

    public static final int module_icon_portrait_product=2130838658;

    public static final int module_icon_portrait_productin=2130838659;

    public static final int module_icon_portrait_punchcard=2130838660;

    public static final int module_icon_portrait_qianka=2130838661;

    public static final int module_icon_portrait_qingjia=2130838662;

    public static final int module_icon_portrait_quotation=2130838663;

    public static final int module_icon_portrait_ranklist_sales=2130838664;

    public static final int module_icon_portrait_receipts=2130838665;

    public static final int module_icon_portrait_record=2130838666;

    public static final int module_icon_portrait_report=2130838667;

    public static final int module_icon_portrait_report_single=2130838668;

    public static final int module_icon_portrait_repository=2130838669;

    public static final int module_icon_portrait_returnform=2130838670;

    public static final int module_icon_portrait_salary=2130838671;

    public static final int module_icon_portrait_salaryplus=2130838672;

    public static final int module_icon_portrait_saleout=2130838673;

    public static final int module_icon_portrait_salesleads=2130838674;

    public static final int module_icon_portrait_saletarget=2130838675;

    public static final int module_icon_portrait_scancard=2130838676;

    public static final int module_icon_portrait_schedule=2130838677;

    public static final int module_icon_portrait_servicesettlement=2130838678;

    public static final int module_icon_portrait_set=2130838679;

    public static final int module_icon_portrait_u8mfc=2130838680;

    public static final int module_icon_portrait_u8mmo=2130838681;

    public static final int module_icon_portrait_vacation=2130838682;

    public static final int module_icon_portrait_workboard=2130838683;

    public static final int module_icon_portrait_workordersearch=2130838684;

    public static final int module_icon_portrait_xiaojia=2130838685;

    public static final int notification_action_background=2130838716;

    public static final int notification_bg=2130838717;

    public static final int notification_bg_low=2130838718;

    public static final int notification_bg_low_normal=2130838719;

    public static final int notification_bg_low_pressed=2130838720;

    public static final int notification_bg_normal=2130838721;

    public static final int notification_bg_normal_pressed=2130838722;

    public static final int notification_icon_background=2130838723;

    public static final int notification_template_icon_bg=2130839249;

    public static final int notification_template_icon_low_bg=2130839250;

    public static final int notification_tile_bg=2130838724;

    public static final int notify_panel_notification_icon_bg=2130838725;
  }

  public static final class id {
    private id() {}

    public static final int action_container=2131626384;

    public static final int action_divider=2131626389;

    public static final int action_image=2131626385;

    public static final int action_text=2131626386;

    public static final int actions=2131626398;

    public static final int async=2131624121;

    public static final int blocking=2131624122;

    public static final int chronometer=2131626394;

    public static final int dataBinding=2131624007;

    public static final int forever=2131624123;

    public static final int icon=2131624161;

    public static final int icon_group=2131626399;

    public static final int info=2131626395;

    public static final int italic=2131624124;

    public static final int line1=2131624016;

    public static final int line3=2131624017;

    public static final int normal=2131624056;

    public static final int notification_background=2131626397;

    public static final int notification_main_column=2131626391;

    public static final int notification_main_column_container=2131626390;

    public static final int onAttachStateChangeListener=2131624022;

    public static final int onDateChanged=2131624023;

    public static final int right_icon=2131626396;

    public static final int right_side=2131626392;

    public static final int text=2131624041;

    public static final int text2=2131624042;

    public static final int textWatcher=2131624043;

    public static final int time=2131626393;

    public static final int title=2131623986;
  }

  public static final class integer {
    private integer() {}

    public static final int status_bar_notification_info_maxnum=2131820559;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action=2130969336;

    public static final int notification_action_tombstone=2130969337;

    public static final int notification_template_custom_big=2130969344;

    public static final int notification_template_icon_group=2130969345;

    public static final int notification_template_part_chronometer=2130969349;

    public static final int notification_template_part_time=2130969350;
  }

  public static final class raw {
    private raw() {}

    public static final int bgsound=2131296257;
  }

  public static final class string {
    private string() {}

    public static final int app_name=2131362495;

    public static final int status_bar_notification_info_overflow=2131361820;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification=2131689604;

    public static final int TextAppearance_Compat_Notification_Info=2131689605;

    public static final int TextAppearance_Compat_Notification_Line2=2131689817;

    public static final int TextAppearance_Compat_Notification_Time=2131689608;

    public static final int TextAppearance_Compat_Notification_Title=2131689610;

    public static final int Widget_Compat_NotificationActionContainer=2131689616;

    public static final int Widget_Compat_NotificationActionText=2131689617;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] FontFamily={
      2130772368, 2130772369, 2130772370, 2130772371,
      2130772372, 2130772373
    };

    public static final int FontFamily_fontProviderAuthority=0;

    public static final int FontFamily_fontProviderCerts=3;

    public static final int FontFamily_fontProviderFetchStrategy=4;

    public static final int FontFamily_fontProviderFetchTimeout=5;

    public static final int FontFamily_fontProviderPackage=1;

    public static final int FontFamily_fontProviderQuery=2;

    public static final int[] FontFamilyFont={
      16844082, 16844083, 16844095, 16844143,
      16844144, 2130772374, 2130772375, 2130772376,
      2130772377, 2130772378
    };

    public static final int FontFamilyFont_android_font=0;

    public static final int FontFamilyFont_android_fontStyle=2;

    public static final int FontFamilyFont_android_fontVariationSettings=4;

    public static final int FontFamilyFont_android_fontWeight=1;

    public static final int FontFamilyFont_android_ttcIndex=3;

    public static final int FontFamilyFont_font=6;

    public static final int FontFamilyFont_fontStyle=5;

    public static final int FontFamilyFont_fontVariationSettings=8;

    public static final int FontFamilyFont_fontWeight=7;

    public static final int FontFamilyFont_ttcIndex=9;
  }
}
