/*
 * Builds one fixed catalogue of instruction objects, grouped into category lists, and serves it
 * through a single shared instance. The private constructor fills each public category list with a
 * String header and then one new object per instruction. Some lists carry extra String headers
 * that open sub-groups inside them. At the end the constructor joins every category into the
 * private combined list, in its own fixed order. getInstance hands out the eagerly created
 * instance, getAllInstructions returns the combined list itself, and getBasicInstructions builds a
 * fresh list from six categories on each call. Every list is typed as Object, so headers and
 * instructions arrive mixed and readers must tell them apart by type.
 */
package app.instruction;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.BackKey;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.BackwardScrollNode;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.Click;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.ClickNode;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.CopyNodeText;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.FindColor;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.FindImage;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.FindNode;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.FindNodeIdClick;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.FindNodeIdInput;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.FindNodeIdLongClick;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.FindText;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.ForwardScrollNode;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.GetCurrentActivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.GetCurrentPackage;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.GetNodeChildAt;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.GetNodeChildCount;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.GetNodeClass;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.GetNodeDescription;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.GetNodeID;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.GetNodeParent;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.GetNodeText;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.HomeKey;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.InputText;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.LongClick;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.LongClickNode;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.MenuKey;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.PowerLongClickKey;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.ScanAndClickText;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.ScanText;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.SetNodeText;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.SwipeLine;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.SwipePath;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.SwipeScreen;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.WaitAccessibility;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.AlipayGetCode;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.AlipayPayCode;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.AlipayScan;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.CurrentPackage;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.FormatTime;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.GetAppInfo;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.GetConfig;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.GetQQAvatar;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.GetQQNick;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.LaunchApp;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.LaunchQQCard;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.LaunchQQChat;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.LaunchQQGroup;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.SetConfig;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.Time;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.Toast;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.UnInstallApp;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.WechatScan;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.dialog.ChooseDialog;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.dialog.InputDialog;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.dialog.MaterialDialog;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.array.GetArrayLength;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.array.GetArrayObj;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Break;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Comment;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Else;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.ElseIf;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Eval;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Exit;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.ExitAll;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.For;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.If;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.LoadModule;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.MathEval;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Print;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Sleep;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Sub;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.While;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.encrypt.Base64Decode;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.encrypt.Base64Encode;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.encrypt.DES;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.encrypt.MD5;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.encrypt.RC4;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.encrypt.SHA1;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.encrypt.UnicodeDecode;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.encrypt.UnicodeEncode;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.encrypt.UrlDecode;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.encrypt.UrlEncode;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.CopyFile;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.CreateDir;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.CreateFile;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.Delete;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.DirIsExits;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.FileIsExits;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.FindFileByExtension;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.FindFileByKeyword;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.GetFileSize;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.PlayMusic;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.ReadBytesFile;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.ReadStringFile;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.RenameFile;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.StopMusic;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.UnZip;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.WriteBytesFile;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.WriteStringFile;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file.Zip;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.floatwindow.HideConsole;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.floatwindow.ShowConsole;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.math.Random;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.network.Ajax;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.network.Http;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.network.OpenUrl;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.network.ParseJson;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.network.Ping;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.network.ShowWeb;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.CapColor;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.CapScreen;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.CloseFlash;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.GetBattery;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.GetClipBoard;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.GetScreenHeight;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.GetScreenWidth;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.ListenKey;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.ListenNotification;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.OpenFlash;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.OpenNetSetting;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.OpenPermission;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.SetClipBoard;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.screen.LockScreen;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.screen.WakeScreen;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string.FindString;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string.GetStrCenter;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string.GetStrCenterArray;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string.StrLen;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string.StrMatch;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string.StrReplace;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string.StrSplit;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string.StrSub;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string.ToLower;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string.ToUpper;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string.WeekNum;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.system.RunModule;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.system.SendAction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.system.SendText;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.system.Shell;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.system.ShowInputPicker;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.system.Su;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.table.GetTableItem;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.table.GetTableKeys;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.table.GetTableSize;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui.CreateView;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui.DestroyView;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui.FindView;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui.FinishAcitivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui.GetViewAttr;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui.OnClick;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui.OnLongClick;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui.OnWebViewMessage;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui.SetViewAttr;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui.StartActivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui.WebViewOpenHtml;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui.WebViewOpenUrl;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.variable.Assign;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.variable.Return;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.variable.Var;

import java.util.ArrayList;

/**
 * 指令注册表 - 管理所有可用指令
 */
public class InstructionRegistry {

    /**
     * The instance is created during class initialization, so the first use of InstructionRegistry
     * runs the whole constructor and creates every instruction object. If any instruction
     * constructor throws, class initialization fails with ExceptionInInitializerError. The field
     * is public and assignable, so getInstance returns whatever it currently holds.
     */
    public static InstructionRegistry instance = new InstructionRegistry();

    // 所有指令列表
    private ArrayList<Object> allInstructions = new ArrayList<>();

    // 分类指令列表
    public ArrayList<Object> variables;
    /**
     * Each category field is filled only in the constructor and stays a public, mutable ArrayList.
     * Edits to one of the six lists read by getBasicInstructions show up in its later results.
     * They never show up in allInstructions, which copied its elements once.
     */
    public ArrayList<Object> controlFlow;
    public ArrayList<Object> automation;
    public ArrayList<Object> commonCommands;
    /**
     * Of the category fields, only variables, controlFlow, automation, commonCommands, array and
     * table feed getBasicInstructions. network and the rest reach callers only through
     * allInstructions or by reading the field directly.
     */
    public ArrayList<Object> network;
    public ArrayList<Object> file;
    public ArrayList<Object> text;
    public ArrayList<Object> array;
    public ArrayList<Object> table;
    public ArrayList<Object> phone;
    public ArrayList<Object> math;
    public ArrayList<Object> encryption;
    public ArrayList<Object> dialog;
    public ArrayList<Object> accessibility;
    public ArrayList<Object> floatingWindow;
    public ArrayList<Object> events;
    public ArrayList<Object> ui;

    /**
     * Private, so the static field holds the only instance this class creates. The order of the
     * add calls is the order elements keep in each list. The joining step at the end needs every
     * category field already assigned, because ArrayList.addAll throws NullPointerException on a
     * null argument.
     */
    private InstructionRegistry() {
        // 变量
        variables = new ArrayList<Object>();
        // Index 0 of every category list is a String header, and instruction objects start at
        // index 1. Here the list ends up with three elements: the header, Var and Assign.
        variables.add("变量");
        // Each instruction class gets exactly one object in this constructor. The same object is
        // then shared by its category list, allInstructions and every getBasicInstructions result.
        variables.add(new Var());
        variables.add(new Assign());

        // 控制流
        controlFlow = new ArrayList<Object>();
        // Twelve elements: the header and eleven instructions in the order added. If, Else and
        // ElseIf are separate objects, and nothing in this registry links them to each other.
        controlFlow.add("控制流");
        controlFlow.add(new If());
        controlFlow.add(new Else());
        controlFlow.add(new ElseIf());
        controlFlow.add(new For());
        controlFlow.add(new While());
        controlFlow.add(new Sub());
        controlFlow.add(new Comment());
        controlFlow.add(new Break());
        // The list an object is added to decides its category, not its package: Return is imported
        // from the variable package but is placed here.
        controlFlow.add(new Return());
        controlFlow.add(new Exit());
        controlFlow.add(new ExitAll());

        // 自动化操作
        automation = new ArrayList<Object>();
        // Sixteen elements: the header and fifteen gesture, search and key instructions. All
        // fifteen come from the accessibility package, yet they are kept apart from the
        // accessibility list built further down.
        automation.add("自动化操作");
        automation.add(new Click());
        automation.add(new SwipeLine());
        automation.add(new SwipePath());
        automation.add(new LongClick());
        automation.add(new FindText());
        automation.add(new ScanText());
        automation.add(new ScanAndClickText());
        automation.add(new FindImage());
        automation.add(new FindColor());
        automation.add(new InputText());
        automation.add(new SwipeScreen());
        automation.add(new HomeKey());
        automation.add(new PowerLongClickKey());
        automation.add(new BackKey());
        automation.add(new MenuKey());

        // 常用命令
        commonCommands = new ArrayList<Object>();
        // Toast comes from the app package and the other four from basic. With its header, this
        // list adds six elements to both allInstructions and getBasicInstructions.
        commonCommands.add("常用命令");
        commonCommands.add(new Print());
        commonCommands.add(new Toast());
        commonCommands.add(new Sleep());
        commonCommands.add(new Eval());
        commonCommands.add(new LoadModule());

        // 网络
        network = new ArrayList<Object>();
        // Seven elements, the header plus six instructions. This category is not part of
        // getBasicInstructions.
        network.add("网络");
        network.add(new Http());
        network.add(new Ajax());
        network.add(new ParseJson());
        network.add(new OpenUrl());
        network.add(new ShowWeb());
        network.add(new Ping());

        // 文件
        file = new ArrayList<Object>();
        // The file list is the first with more than one String. After this header and sixteen file
        // instructions, two more headers open sub-groups in the same list, so a header can sit at
        // any index, not only index 0.
        file.add("文件");
        file.add(new CopyFile());
        file.add(new RenameFile());
        file.add(new CreateDir());
        file.add(new CreateFile());
        file.add(new Delete());
        file.add(new DirIsExits());
        file.add(new FileIsExits());
        file.add(new GetFileSize());
        file.add(new ReadStringFile());
        file.add(new ReadBytesFile());
        file.add(new WriteStringFile());
        file.add(new WriteBytesFile());
        file.add(new FindFileByExtension());
        file.add(new FindFileByKeyword());
        file.add(new Zip());
        file.add(new UnZip());

        // A second header mid-list. Shell and Su below come from the system package but are
        // grouped here under it.
        file.add("高级读写");
        file.add(new Shell());
        file.add(new Su());

        // This third header lands at index 20: header at 0, sixteen instructions at 1 to 16,
        // second header at 17, Shell at 18 and Su at 19. PlayMusic and StopMusic follow, for 23
        // elements in all.
        file.add("媒体");
        file.add(new PlayMusic());
        file.add(new StopMusic());


        // 文本
        text = new ArrayList<Object>();
        // Eleven elements: the header plus ten string instructions. WeekNum, from the same string
        // package, goes to the phone list instead.
        text.add("文本");
        text.add(new ToUpper());
        text.add(new ToLower());
        text.add(new FindString());
        text.add(new GetStrCenter());
        text.add(new GetStrCenterArray());
        text.add(new StrLen());
        text.add(new StrSub());
        text.add(new StrReplace());
        text.add(new StrSplit());
        text.add(new StrMatch());

        // 数组
        array = new ArrayList<Object>();
        // The array and table lists are small, three and four elements with their headers. Both
        // feed getBasicInstructions.
        array.add("数组");
        array.add(new GetArrayObj());
        array.add(new GetArrayLength());

        // 键值表
        table = new ArrayList<Object>();
        table.add("键值表");
        table.add(new GetTableSize());
        table.add(new GetTableItem());
        table.add(new GetTableKeys());

        // 手机
        phone = new ArrayList<Object>();
        // Unlike most categories, phone holds seven String headers, starting with this one at
        // index 0. Each is followed by the instructions of its group, drawn from the phone, app,
        // string and system packages.
        phone.add("屏幕");
        phone.add(new GetScreenHeight());
        phone.add(new GetScreenWidth());
        phone.add(new WakeScreen());
        phone.add(new LockScreen());

        // Second phone header, at index 5, after the first header and four screen instructions.
        // Twelve instructions follow it.
        phone.add("手机");
        phone.add(new LaunchApp());
        phone.add(new UnInstallApp());
        phone.add(new GetAppInfo());
        phone.add(new GetBattery());
        phone.add(new GetClipBoard());
        phone.add(new SetClipBoard());
        phone.add(new SetConfig());
        phone.add(new GetConfig());
        phone.add(new OpenFlash());
        phone.add(new CloseFlash());
        phone.add(new CapScreen());
        phone.add(new CapColor());

        phone.add("设置");
        phone.add(new OpenNetSetting());
        phone.add(new OpenPermission());

        // WeekNum is imported from the string package but grouped here beside Time and FormatTime.
        phone.add("时间");
        phone.add(new Time());
        phone.add(new FormatTime());
        phone.add(new WeekNum());

        // All ten instructions in this group come from the app package. They sit inside the phone
        // list rather than in a category of their own.
        phone.add("应用");
        phone.add(new CurrentPackage());
        phone.add(new LaunchQQChat());
        phone.add(new LaunchQQCard());
        phone.add(new LaunchQQGroup());
        phone.add(new GetQQAvatar());
        phone.add(new GetQQNick());
        phone.add(new WechatScan());
        phone.add(new AlipayScan());
        phone.add(new AlipayGetCode());
        phone.add(new AlipayPayCode());

        // ShowInputPicker, SendText and SendAction come from the system package.
        phone.add("输入法");
        phone.add(new ShowInputPicker());
        phone.add(new SendText());
        phone.add(new SendAction());

        // The last phone group holds a single instruction, RunModule, also from the system
        // package. The phone list ends at 42 elements: seven headers and 4+12+2+3+10+3+1 = 35
        // instructions.
        phone.add("多线程");
        phone.add(new RunModule());

        // 数学
        math = new ArrayList<Object>();
        // Three elements. In allInstructions this list goes in between array and table, which is
        // not the order the fields are declared or built.
        math.add("数学");
        math.add(new Random());
        math.add(new MathEval());

        // 加密解密
        encryption = new ArrayList<Object>();
        // Twelve elements in all: this header, six hash or cipher instructions, a second header at
        // index 7, and four encoding instructions.
        encryption.add("加密解密");
        encryption.add(new Base64Encode());
        encryption.add(new Base64Decode());
        encryption.add(new MD5());
        encryption.add(new SHA1());
        encryption.add(new DES());
        encryption.add(new RC4());

        encryption.add("编码转换");
        encryption.add(new UnicodeDecode());
        encryption.add(new UnicodeEncode());
        encryption.add(new UrlEncode());
        encryption.add(new UrlDecode());

        // 对话框
        dialog = new ArrayList<Object>();
        // Dialog instructions come from the app.dialog package. This list is built before
        // accessibility but is the last one added to allInstructions.
        dialog.add("对话框");
        dialog.add(new ChooseDialog());
        dialog.add(new MaterialDialog());
        dialog.add(new InputDialog());

        // 无障碍
        accessibility = new ArrayList<>();
        // This list keeps one header at index 0. The blank-line gaps below are only source layout,
        // so the node-query instructions after them belong to the same group, with no header of
        // their own.
        accessibility.add("无障碍");
        accessibility.add(new WaitAccessibility());
        accessibility.add(new FindNodeIdClick());
        accessibility.add(new FindNodeIdLongClick());
        accessibility.add(new FindNodeIdInput());
        accessibility.add(new FindNode());
        accessibility.add(new ForwardScrollNode());
        accessibility.add(new BackwardScrollNode());
        accessibility.add(new ClickNode());
        accessibility.add(new LongClickNode());
        accessibility.add(new CopyNodeText());
        accessibility.add(new GetNodeText());
        accessibility.add(new SetNodeText());
        accessibility.add(new GetCurrentPackage());
        accessibility.add(new GetCurrentActivity());


        // Child and parent navigation continues straight after GetCurrentActivity, at indices 15
        // to 17.
        accessibility.add(new GetNodeChildAt());
        accessibility.add(new GetNodeChildCount());
        accessibility.add(new GetNodeParent());

        // The last three node readers take indices 18 to 20, giving this list 21 elements.
        accessibility.add(new GetNodeDescription());
        accessibility.add(new GetNodeID());
        accessibility.add(new GetNodeClass());


        // 悬浮窗
        floatingWindow = new ArrayList<Object>();
        floatingWindow.add("悬浮窗");
        floatingWindow.add(new ShowConsole());
        floatingWindow.add(new HideConsole());

        // 事件
        events = new ArrayList<Object>();
        // Both listeners are imported from the phone package but form their own events category,
        // three elements with the header.
        events.add("事件与监听");
        events.add(new ListenNotification());
        events.add(new ListenKey());

        // 界面
        ui = new ArrayList<>();
        // The ui list has three headers: this one at index 0, another at index 6 and a third at
        // index 11. That gives 15 elements: five screen instructions, four component instructions
        // and three browser ones.
        ui.add("界面");
        ui.add(new StartActivity());
        ui.add(new FinishAcitivity());
        ui.add(new FindView());
        ui.add(new CreateView());
        ui.add(new DestroyView());

        ui.add("组件通用命令");
        ui.add(new OnClick());
        ui.add(new OnLongClick());
        ui.add(new SetViewAttr());
        ui.add(new GetViewAttr());

        ui.add("浏览器");
        ui.add(new WebViewOpenUrl());
        ui.add(new WebViewOpenHtml());
        ui.add(new OnWebViewMessage());

        // 将所有指令添加到 allInstructions
        allInstructions.addAll(variables);
        allInstructions.addAll(controlFlow);
        allInstructions.addAll(automation);
        allInstructions.addAll(commonCommands);
        allInstructions.addAll(network);
        allInstructions.addAll(file);
        allInstructions.addAll(text);
        allInstructions.addAll(array);

        // This is not the order the lists were built in: math comes before table, phone follows
        // table, encryption follows floatingWindow, and dialog goes last. This sequence is the
        // element order of the combined list.
        allInstructions.addAll(math);
        allInstructions.addAll(table);
        allInstructions.addAll(phone);
        allInstructions.addAll(accessibility);
        allInstructions.addAll(floatingWindow);
        allInstructions.addAll(encryption);
        allInstructions.addAll(events);
        allInstructions.addAll(ui);
        // Every one of the seventeen category lists has now been appended. So every String header,
        // including mid-list sub-group headers, also appears in allInstructions.
        allInstructions.addAll(dialog);
    }

    /**
     * No lazy creation happens here. The instance already exists once class initialization has
     * finished.
     */
    public static InstructionRegistry getInstance() {
        return instance;
    }

    /**
     * Builds a new list on each call from six categories, in this order: variables, controlFlow,
     * automation, commonCommands, array, table. The result has 3+12+16+6+3+4 = 44 elements, six of
     * them String headers. Changing the returned list does not touch the registry, but its
     * instruction objects are the same ones held elsewhere.
     */
    public ArrayList<Object> getBasicInstructions() {
        ArrayList<Object> list = new ArrayList<Object>();
        list.addAll(variables);

        list.addAll(controlFlow);
        list.addAll(automation);
        list.addAll(commonCommands);

        // network, file and text are skipped between commonCommands and array. math, which sits
        // between array and table in allInstructions, is skipped as well.
        list.addAll(array);
        list.addAll(table);

        return list;
    }

    /**
     * Returns the internal list itself rather than a copy. An add or remove by one caller changes
     * what every later caller sees, and the list includes the String headers as well as the
     * instructions.
     */
    public ArrayList<Object> getAllInstructions() {
        return allInstructions;
    }
}
