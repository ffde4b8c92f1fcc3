/*
 * Serves an admin screen that generates CRUD modules and removes them again. The flag parameter
 * chooses the action, which may create or drop a database table, write menu_info rows, produce
 * Java, JSP and JavaScript files from template files, and add or strip iBATIS and Spring config
 * entries. handleRequest opens a SqlMapClient transaction and passes it to one handler. Add runs
 * dealMenu, dealTable, dealFolder for two roots and dealConfig, in that order; edit first runs the
 * full delete path, then the same add steps. The generators fill #...# placeholders line by line
 * from a column list that doGetFuncTabInfo builds from the request's json parameter. A separate
 * flag copies the application into timestamped backup and setup folders and trims the setup copy.
 */
package app.sysManage.diy;

import app.pub.base.BaseFormController;
import app.pub.database.DBUtils;
import app.pub.database.IbatisUtil;
import app.pub.date.DateUtil;
import app.pub.file.fileSaver.FileSaver;
import app.pub.file.fileUtil.FileUtil;
import app.pub.global.Global;
import app.pub.json.JsonUtil;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * Controller whose handlers all receive the SqlMapClient opened by handleRequest together with the
 * request. The two public String fields are written by dealFolder from dataRightHidden and
 * exportExcelHidden. dealJavaCode and dealJsCode read them later in the same request. On an
 * instance shared across requests they hold whatever the most recent dealFolder call stored.
 */
public class Diy extends BaseFormController {

	/************* 通用模块开发增加数据权限部分 ***************/
	public String data_right = "";
	
	/************* 通用模块开发增加导出Excel部分 ***************/
	public String export_excel = "" ;
    
	/**
	 * Dispatches on the flag parameter and returns whatever the chosen handler returns; every JSON
	 * handler returns null. commitTransaction is reached only when the handler returns normally. A
	 * thrown exception is printed here and the method returns null with no commit. With no flag or
	 * an unknown flag, diy.jsp is rendered through toFinish. That return happens inside the try,
	 * so the commit is skipped, but the finally block still closes the map.
	 */
	public ModelAndView handleRequest(HttpServletRequest request, 
			HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = null ;
		SqlMapClient sqlMap = null ;
	    try {
	    	// The map is obtained per request and the transaction is started before any handler
	    	// runs. All menu, side-table and DDL statements of one request therefore go through
	    	// this one SqlMapClient.
	    	sqlMap =  DBUtils.getSqlMap( this.getClass());
	    	sqlMap.startTransaction();
	    	String flag = request.getParameter("flag") ;
	        System.out.println("flag===="+flag);
	        // Every branch repeats the null test, so a missing flag falls through each comparison
	        // to the page-render branch.
	        if( flag != null && flag.equals("getJsonStore") ) {//用于加载jsonStore数据  
	        	modelAndView = doGetJsonStore(sqlMap, request, response);
	        }else if( flag != null && flag.equals("getDetailJsonStore") ) {//用于加载jsonStore数据  
	        	modelAndView = doGetDetailJsonStore(sqlMap, request, response);
	        } else if( flag != null && flag.equals("doAddSubmit") ) {//用于提交新增记录
	        	modelAndView = doAdd(sqlMap, request, response);
	        } else if(flag != null && flag.equals("doUpdateSubmit") ) {//提交修改
	        	modelAndView = doUpdateSubmit(sqlMap, request, response);
	        } else if(flag != null && flag.equals("doDeleOrUnDele") ) {//删除记录
	        	modelAndView = doDeleOrUnDele(sqlMap, request, response);
	        } else if(flag != null && flag.equals("getGuanLianBiaoJson") ) {//获取关联表
	        	modelAndView = doGetGuanLianBiaoJson(sqlMap, request, response);
	        } else if(flag != null && flag.equals("getGuanLianZiDuanJson") ) {//获取关联表的字段
	        	modelAndView = doGetGuanLianZiDuanJson(sqlMap, request, response);
	        }
	        else if(flag != null && flag.equals("doUninstall") ) {//代码模块卸载
	        	modelAndView = doUninstall(sqlMap, request, response);
	        }
	        else {
	        	HashMap resultMap = new HashMap();
	        	return toFinish("/WEB-ROOT/app/sysManage/diy/diy.jsp", resultMap, request, response);
	        }
	    	// Reached only when the handler returned without throwing. The add, edit, delete and
	    	// uninstall handlers rethrow after writing their failure reply, so a failure in any of
	    	// them skips this commit.
	    	sqlMap.commitTransaction();
	    }	
	    catch (Exception ex) {
	        // Errors are only printed here. The handlers have usually written a success:false
	        // reply already, and the null result means no view is rendered.
	        ex.printStackTrace();
	    }
	    finally {
	    	if(sqlMap != null) {
	    		// Runs on every path, the early page-render return included, so each request
	    		// releases its map.
	    		DBUtils.closeSqlMap( sqlMap,  this.getClass());
	    	}
	    }
	    return modelAndView ;
	}
	
	
	/**
	 * Writes the paged JSON that IbatisUtil.queryForPage builds for the Diy.selectList statement,
	 * with an empty extra-filter map, straight into the response body. It returns null so that no
	 * view is rendered on top of it.
	 */
	public ModelAndView doGetJsonStore(SqlMapClient sqlMap,HttpServletRequest request, HttpServletResponse response) {
		PrintWriter pw = null;
		try {
			HashMap where = new HashMap();
			String json  = IbatisUtil.queryForPage(sqlMap, request ,response, where, "Diy.selectList");
			// The encoding is set before getWriter, because a servlet writer takes its charset
			// when it is obtained. Setting it afterwards would not change how this JSON text is
			// encoded.
			response.setCharacterEncoding("utf-8");
	        pw = response.getWriter();
	        pw.write(json);	        
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
			return null ;
		} 
		catch (Exception e) {
			e.printStackTrace();
			return null ;
		}
		finally {
			// Closing the writer on every path ends the response.
			if( pw != null )
	    		pw.close() ;
		}
		return null;
	}
	
	/**
	 * Same shape as doGetJsonStore, but runs Diy.selectGuanLianBiaoList with no extra filter.
	 */
	public ModelAndView doGetGuanLianBiaoJson(SqlMapClient sqlMap,HttpServletRequest request, HttpServletResponse response) {
		PrintWriter pw = null;
		try {
			HashMap where = new HashMap();
			String json  = IbatisUtil.queryForPage(sqlMap, request ,response, where, "Diy.selectGuanLianBiaoList");
			response.setCharacterEncoding("utf-8");
	        pw = response.getWriter();
	        pw.write(json);	        
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
			return null ;
		} 
		catch (Exception e) {
			e.printStackTrace();
			return null ;
		}
		finally {
			if( pw != null )
	    		pw.close() ;
		}
		return null;
	}
	
	/**
	 * Lists the columns of the table named in the guanLianBiao parameter, with
	 * Global.DATABASE_NAME as table_schema. When the parameter is null or empty no query runs and
	 * the reply body is the empty string.
	 */
	public ModelAndView doGetGuanLianZiDuanJson(SqlMapClient sqlMap,HttpServletRequest request, HttpServletResponse response) throws Exception {
		PrintWriter pw = null;
		try {
			String guanLianBiao = request.getParameter("guanLianBiao"); 
			String json = "";
			// Only a non-empty name reaches the query; json keeps its initial empty value
			// otherwise.
			if( guanLianBiao != null && !guanLianBiao.equals("") ) {
				HashMap where = new HashMap();
				where.put("table_schema", Global.DATABASE_NAME);
				where.put("table_name", guanLianBiao);
				json  = IbatisUtil.queryForPage(sqlMap, request ,response, where, "Diy.selectGuanLianZiDuanList");
			}
			response.setCharacterEncoding("utf-8");
	        pw = response.getWriter();
	        pw.write(json);	        
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
			return null ;
		} 
		catch (Exception e) {
			e.printStackTrace();
			return null ;
		}
		finally {
			if( pw != null )
	    		pw.close() ;
		}
		return null;
	}
	
	/**
	 * Loads the stored field settings of an existing generated table, named by funcTable, for
	 * editing in the designer. The query is an inner join of information_schema.columns with
	 * table_tongji and table_guanlian on table and column name. A column therefore appears only
	 * when it has a row in both side tables. The fixed columns id, itime, detail, deleteFlag and
	 * operatorId are excluded.
	 */
	public ModelAndView doGetDetailJsonStore(SqlMapClient sqlMap,HttpServletRequest request, HttpServletResponse response) 
	    throws Exception {
		PrintWriter pw = null;
		try {
			String funcTable = request.getParameter("funcTable"); 
			 // column_type is cut to the text between its parentheses. For varchar(50), INSTR
			 // gives 8 for '(' and 11 for ')', so SUBSTRING starts at 9 with length (11-8)-1 = 2
			 // and returns 50. funcTable passes through sqlText, so quotes and backslashes in it
			 // are doubled inside the literal.
			 String descTabSql = "select DISTINCT column_name as Field  , column_comment as columnComment "+
                                 ",SUBSTRING(column_type,INSTR(column_type,'(') + 1,( INSTR(column_type,')') - INSTR(column_type,'(') ) -1  ) as column_type"+
		                         ",b.tongji , c.guanlian, c.guanlianbiao,c.guanlianziduan,c.bitian, c.zhidu,c.morenzhi,c.ziduanleixing as data_type "+
                                 "from information_schema.columns a,table_tongji b , table_guanlian  c where a.table_schema='"+Global.DATABASE_NAME+"' "+
		                         " and a.table_name='"+sqlText(funcTable)+"' and  "+
		                         "a.column_name <>'id' and a.column_name <>'itime' and a.column_name <>'detail' "+
		                         "and a.column_name <>'deleteFlag' and a.column_name <>'operatorId' "+
		                         "and a.table_name=b.table_name and a.column_name=b.field_name and a.table_name=c.table_name and a.column_name=c.field_name ";
			HashMap where = new HashMap();
			where.put("descTabSql", descTabSql);
			// The finished SQL text goes to the generic Util.descTab statement under the
			// descTabSql key, and queryForPage turns the rows into the JSON reply.
			String json  = IbatisUtil.queryForPage(sqlMap, request ,response, where, "Util.descTab");
			response.setCharacterEncoding("utf-8");
	        pw = response.getWriter();
	        pw.write(json);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
			return null ;
		} 
		catch (Exception e) {
			e.printStackTrace();
			return null ;
		}
		finally {
			if( pw != null )
	    		pw.close() ;
		}
		return null;
	}
	
	
	/**
	 * Creates a module in a fixed order: menu rows, table, Java folder under src/app/, web folder
	 * under /WEB-ROOT/app/, then the iBATIS and Spring entries. Any failure writes success:false
	 * with the message and rethrows, so handleRequest does not commit the open transaction.
	 */
	public ModelAndView doAdd (SqlMapClient sqlMap,HttpServletRequest request, HttpServletResponse response) 
		throws Exception {
		PrintWriter pw = null;
		try {
	        response.setCharacterEncoding("utf-8");
	        pw = response.getWriter();
	        String from = request.getParameter("from"); 
	        // dealMenu runs first because its uniqueness check throws on a duplicate name before
	        // any folder, file or table is made.
	        dealMenu( sqlMap, request) ;
	        // The table step runs only when a from parameter is sent and is not copyadd, so a
	        // request with no from at all also skips table creation.
	        if( from != null && !from.equals("copyadd") ) {//如果不是复制新增，则生成数据库表
	        	dealTable( sqlMap, request, "add" );
	        }
	        // dealFolder is called once per root. makeDir inside it throws when the target folder
	        // already exists, which stops the add at that point.
	        dealFolder( sqlMap, request , "src/app/" ) ;
	        dealFolder( sqlMap, request , "/WEB-ROOT/app/" ) ;
	        // The place argument passed here does not affect where dealConfig writes; it rebuilds
	        // its own base from the app root.
	        dealConfig( sqlMap, request , "/WEB-ROOT/app/");
	        pw.write("{success:true,msg:'新增操作成功！'}" );
		}	
		catch(Exception e) {
			// The exception text is placed as-is between single quotes in the JSON-like reply that
			// the client reads as msg.
			pw.write("{success:false,msg:'" + e.getMessage() +"'}");
			e.printStackTrace();
			throw new Exception( e.getMessage() );			
		}
		finally {
			if( pw != null )
				pw.close();
		}
		return null ;
	}
	
	/**
	 * Edits by replacing everything. diyDeleOrUnDele first removes the old folders, config
	 * entries, menu rows, table and side-table rows using the id, fid and menu_ename parameters.
	 * Then the doAdd steps rebuild them from funcFid, funcEname and json. The request must carry
	 * both sets of parameters. The table is dropped and created again, and rows stored in it are
	 * not carried across by this code.
	 */
	public ModelAndView doUpdateSubmit(SqlMapClient sqlMap,HttpServletRequest request, HttpServletResponse response) 
	throws Exception {
	
		PrintWriter pw = null;
		try {
	        response.setCharacterEncoding("utf-8");
	        pw = response.getWriter();
	        String from = request.getParameter("from"); 
	        System.out.println("====删除开始====");
	        // Deletion comes before dealMenu so that isUnique does not meet this function's own
	        // old menu row and reject its names.
	        diyDeleOrUnDele( sqlMap, request, response );
	        System.out.println("====删除结束====");
	        System.out.println("====新增开始====");
	        dealMenu( sqlMap, request) ;
	        // Here the skip value is copyadd_update. As in doAdd, a missing from parameter also
	        // skips table creation.
	        if( from != null && !from.equals("copyadd_update") ) {//如果不是复制新增/更新，则生成数据库表
	        	dealTable( sqlMap, request, "update" );
	        }
	        dealFolder( sqlMap, request , "src/app/" ) ;
	        dealFolder( sqlMap, request , "/WEB-ROOT/app/" ) ;
	        dealConfig( sqlMap, request , "/WEB-ROOT/app/");
	        pw.write("{success:true,msg:'编辑操作成功！'}" );
	        System.out.println("====新增结束====");
		}
		catch(Exception e) {
			// Same failure handling as doAdd: the message goes into the reply and the rethrow
			// prevents the commit.
			pw.write("{success:false,msg:'" + e.getMessage() +"'}");
			e.printStackTrace();
			throw new Exception( e.getMessage() );			
		}
		finally {
			if( pw != null )
				pw.close();
		}
		return null;
	}
	
	/**
	 * Inserts the menu_info rows for one function and grants each new row to every admin. One
	 * where map is reused for all inserts, so a later insert keeps any key set for an earlier one
	 * unless it is overwritten. With funcFid "0" a single top-level row is written. Otherwise up
	 * to three rows are written in order: a browse row when viewMenuHidden is "1", an approval row
	 * when shenPiHidden is "1", and always the main row.
	 */
	public void dealMenu ( SqlMapClient sqlMap,HttpServletRequest request) throws Exception  {
		try {
			// All values come straight from request parameters. funcFid is used without a null
			// test, so a request lacking it fails on the comparison below.
			String funcFid = request.getParameter("funcFid");
	        String funcName = request.getParameter("funcName");
	        String funcEname = request.getParameter("funcEname");
	        
	        String viewMenuHidden = request.getParameter("viewMenuHidden");
	        String funcIndex = request.getParameter("funcIndex");
	        String dataRightHidden = request.getParameter("dataRightHidden");//数据权限字段
	        String exportExcelHidden = request.getParameter("exportExcelHidden");//是否增加导出Excel 
	        String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
	        String shenPiHidden = request.getParameter("shenPiHidden");//是否包含审批按钮
	        String detail = request.getParameter("detail"); 
	        String funcTable = request.getParameter("funcTable"); 
	        String from = request.getParameter("from"); 
	        
	        // isUnique either returns true or throws, so the block runs whenever no duplicate name
	        // exists and is never silently skipped.
	        if( isUnique(sqlMap, funcName, funcEname, funcFid) ) {
	        	 HashMap where = new HashMap();
	 	        where.put("menu_name", funcName);
	 	        where.put("menu_ename", funcEname);
	 	        where.put("f_id", funcFid);
	 	        where.put("menu_index", funcIndex); 
	 	        where.put("detail", detail); 
	 	        
		        // "0" marks a top-level entry. Its menu_todo is its own folder, for example
		        // /WEB-ROOT/app/hr/ for funcEname hr, and it has no table or data options.
		        if( funcFid.equals("0") ) {
		        	where.put("menu_todo", "/WEB-ROOT/app/"+funcEname+"/" );
		        	where.put("view_menu", 0);
		        	where.put("menu_type", 1);
		        }
		        else {
		        	// The first row returned for this f_id supplies menu_todo, which serves as a
		        	// plain prefix. With menu_todo P and funcEname leave, the main row links to P
		        	// + leave.do?m=leave. An empty result makes get(0) throw, which aborts the
		        	// add.
		        	List list = getFFuncInfo(sqlMap, funcFid);
		        	String menu_todo = ((HashMap)list.get(0)).get("menu_todo").toString();
		        	where.put("menu_table", funcEname); 
		        	// Copy modules set menu_table to the existing funcTable instead of funcEname,
		        	// matching the skipped table step in doAdd and doUpdateSubmit.
		        	if( from != null && ( from.equals("copyadd") || from.equals("copyadd_update") ) ) {//如果是复制新增/更新，则更新数据库表为原来的表
		        		where.put("menu_table", funcTable); 
		        	}
		        	where.put("view_menu", viewMenuHidden);
		        	where.put("data_right", dataRightHidden);
		        	where.put("export_excel", exportExcelHidden);
		        	where.put("fujian", fuJianHidden);
		        	
		        	// Browse row: view_menu carries viewMenuHidden, the name gets the （浏览） suffix
		        	// and the link adds r=y. With P and leave the link becomes P +
		        	// leave.do?r=y&m=leave.
		        	if( viewMenuHidden != null && viewMenuHidden.equals("1") ) {
		        		where.put("menu_todo", menu_todo+funcEname+".do?r=y&m="+funcEname);
		        		where.put("menu_name", funcName+"（浏览）");
		        		where.put("menu_type", 2);//menu_type 1 否 2 是 3 审批模块
		        		where.put("shenpi", "0");
		     	        // Each insert is followed by reading the largest id in menu_info as the
		     	        // new row's id. This relies on no other menu_info insert landing between
		     	        // the two calls.
		     	        sqlMap.insert("Diy.insertMenu", where);
		     	        int menuId = IbatisUtil.getMaxIdByTabName("menu_info", sqlMap);
		     	        // The grant runs per row, so the browse, approval and main rows each get
		     	        // their own admin grants.
		     	        doAddMenu2Admin(menuId, sqlMap); 
		     	       
		        	}
		        	
		        	// Approval row: the link adds &sp=1 and shenpi is "1". Only the else branch
		        	// resets shenpi, so the main row inserted below also keeps shenpi "1" when an
		        	// approval row was added.
		        	if( shenPiHidden != null && shenPiHidden.equals("1") ) {
		        		where.put("menu_todo", menu_todo+funcEname+".do?r=y&m="+funcEname+"&sp=1");
		        		where.put("menu_name", funcName+"（审批）");
		        		where.put("menu_type", 3);//menu_type 1 否 2 是 3 审批模块
		        		where.put("shenpi", "1");
		     	        // Here view_menu still holds viewMenuHidden from above, so the approval
		     	        // row carries the same view_menu value as the browse setting.
		     	        sqlMap.insert("Diy.insertMenu", where);
		     	        int menuId = IbatisUtil.getMaxIdByTabName("menu_info", sqlMap);
		     	        doAddMenu2Admin(menuId, sqlMap);
		        	}
		        	else 
		        		where.put("shenpi", "0");
		        	where.put("menu_todo", menu_todo+funcEname+".do?m="+funcEname);
		        	where.put("menu_name", funcName);
		        	where.put("view_menu", 0);//主菜单不是浏览菜单
		        	where.put("menu_type", 1);
		        	// By now the main row's link, name, view_menu 0 and menu_type 1 have replaced
		        	// the values left by the optional rows, while data_right, export_excel, fujian
		        	// and menu_table remain. Copy modules switch menu_type to 4.
		        	if( from != null && ( from.equals("copyadd") || from.equals("copyadd_update") ) ) {
		        		where.put("menu_type", 4);//menu_type 1 否 2 是 3 审批模块 4 复制模块
		        	}
		        }
		        
		        // This insert runs on both the top-level path and the child path, so each
		        // successful call writes exactly one main row.
		        sqlMap.insert("Diy.insertMenu", where);
		        int menuId = IbatisUtil.getMaxIdByTabName("menu_info", sqlMap);
     	        doAddMenu2Admin(menuId, sqlMap);
	        }
	        
		}
		catch(Exception e) {
			e.printStackTrace();
			// Only the message survives the rethrow; doAdd then sends it back to the client.
			throw new Exception( e.getMessage() );
		}
	}
	
	/**
	 * Creates the function's table and its table_tongji and table_guanlian rows from the json
	 * field list. Nothing happens for a top-level entry (funcFid "0"), an empty or null funcEname,
	 * or a null or empty list from JsonUtil.formatJson2Map. Every user field becomes a varchar of
	 * the given length whatever its data_type, and fixed columns follow.
	 */
	public void dealTable ( SqlMapClient sqlMap,HttpServletRequest request, String from) throws Exception {
		try {
			String funcFid = request.getParameter("funcFid");
	        String funcTypeHidden = "1"; 
	        String funcEname = request.getParameter("funcEname");
	        String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
			if( funcFid.equals("0") || !funcTypeHidden.equals("1") || funcEname == null || funcEname.equals("") ) {
				return ;
			}
			// json is the same field list that doGetFuncTabInfo later parses for the code
			// generators, so the table columns and the generated code share one source.
			String json = request.getParameter("json");
			ArrayList<Map<String, Object>> jsonAl = JsonUtil.formatJson2Map(json);
			if( jsonAl != null &&  jsonAl.size() > 0 ) {
				// On update only table_tongji rows are cleared here. The table_guanlian rows of
				// this name were already removed by diyDeleOrUnDele inside doUpdateSubmit.
				if(from.equals("update")){
					//先删除统计表中字段相关信息
					delTongJiTab(sqlMap,funcEname);
				}
				
				 // The table name goes through sqlName, which doubles backticks, so it stays
				 // inside one backtick-quoted identifier.
				 String createTabSql = "CREATE TABLE `"+sqlName(funcEname)+"` ( " +
				 		               "`id` int(11) NOT NULL AUTO_INCREMENT COMMENT 'Id',";//主键id
				 		 for(int i=0;i<jsonAl.size();i++){
				 			// Each json row must carry columnComment, Field, column_type,
				 			// data_type, tongji, guanlian, bitian, zhidu and morenzhi. A missing
				 			// key makes toString fail on null and aborts the whole table step.
				 			String fieldName = jsonAl.get(i).get("columnComment").toString(); 
				 			String fieldEName = jsonAl.get(i).get("Field").toString(); 
				 			// column_type holds only a length here, for example 50, which becomes
				 			// varchar(50). A blank or non-numeric value makes Integer.parseInt
				 			// throw.
				 			String fieldLength = jsonAl.get(i).get("column_type").toString();
				 			String columnComment = jsonAl.get(i).get("columnComment").toString();
				 			String data_type = jsonAl.get(i).get("data_type").toString();
				 			//把所有字段变成varchar类型
				 			 createTabSql += "`"+sqlName(fieldEName)+"` "+" varchar(" + Integer.parseInt(fieldLength.trim()) +")";
				 			 createTabSql += "  COMMENT '"+sqlText(fieldName) +"',";
				 			 
				 			
				 			// The stored tongji flag is "1" only when the json value is exactly
				 			// "1"; every other value is stored as "0".
				 			String tongji = jsonAl.get(i).get("tongji").toString();
				 			String tongJiStr = "0";
				 			if( tongji != null && tongji.equals("1") ) {
				 				tongJiStr = "1";
				 			}
				 			String tongJiSql = "insert into table_tongji( table_name,field_name,tongji ) values ( '"+
				 			                 sqlText(funcEname) +"', '"+sqlText(fieldEName)+"' , '"+tongJiStr+"' )";
				 			HashMap where = new HashMap();
				 			where.put("tongJiSql", tongJiSql); 
				 		    // The complete INSERT text is run through the generic
				 		    // Util.insertTongJiTab statement, which this method also uses for the
				 		    // table_guanlian row.
				 		    sqlMap.update("Util.insertTongJiTab", where);
				 		    
				 		    //处理是否关联相关
				 			String guanLian = jsonAl.get(i).get("guanlian").toString();
				 			String guanLianStr = "0";
				 			String guanlianbiao = "";
				 			String guanlianziduan = "";
				 			String biTian = jsonAl.get(i).get("bitian").toString();//是否必填
				 			String zhiDu = jsonAl.get(i).get("zhidu").toString();//是否只读
				 			String moRenZhi = jsonAl.get(i).get("morenzhi").toString();//默认值
				 			String dataType = jsonAl.get(i).get("data_type").toString();//数据类型
				 			
				 			// guanlianbiao and guanlianziduan are read only when guanlian is "1";
				 			// otherwise empty strings are stored.
				 			if( guanLian != null && guanLian.equals("1") ) { 
				 				guanLianStr = "1";
				 				guanlianbiao = jsonAl.get(i).get("guanlianbiao").toString();
				 				guanlianziduan = jsonAl.get(i).get("guanlianziduan").toString();
				 			}
				 			// guanLianStr is written unquoted but can only be the literal 0 or 1
				 			// here. Every other value goes through sqlText inside single quotes.
				 			String guanLianSql = "insert into table_guanlian( table_name,field_name,guanLian,guanlianbiao,guanlianziduan,bitian,zhidu,morenzhi,ziduanleixing ) values ( '"+
                                                 sqlText(funcEname) +"', '"+sqlText(fieldEName)+"' , "+guanLianStr+" , '"+sqlText(guanlianbiao)+"' , '"+sqlText(guanlianziduan)+"' ,'"+sqlText(biTian)+"','"+sqlText(zhiDu)+"','"+sqlText(moRenZhi)+"','"+sqlText(dataType)+"' )";
				 			where.clear();
				 			where.put("tongJiSql", guanLianSql); 
				 		    sqlMap.update("Util.insertTongJiTab", where);
				 		    
			 		    
				 		 }
				 		 
				 		//判断 附件相关信息
				 		if( fuJianHidden != null && fuJianHidden.equals("1") ) 
				 			createTabSql += "`fuJian` varchar(200) DEFAULT NULL COMMENT '附件路径',";
				        // The fixed columns follow the user fields in this order, with fuJian
				        // first when fuJianHidden is "1". Each piece ends in a comma, and the
				        // PRIMARY KEY clause consumes the last one.
				        createTabSql += "`operatorId` varchar(20) DEFAULT NULL COMMENT '操作人ID',";
				        //添加操作时间字段
				        createTabSql += "`itime` varchar(20) DEFAULT NULL COMMENT '操作时间',";
				        //添加备注信息
				        createTabSql += "`detail` varchar(1000) DEFAULT NULL COMMENT '备注',";
				        //删除标识
				        createTabSql += "`deleteFlag` int(1) DEFAULT 0 NULL COMMENT '删除标识（0：正常；1：删除）',";
				        createTabSql += "PRIMARY KEY (id) "+
		                                ") ENGINE=InnoDB AUTO_INCREMENT=0 DEFAULT CHARSET=utf8;";
				       
				 		 HashMap where = new HashMap();
				 		where.put("createTabSql", createTabSql);
				 		
		                // The CREATE runs after all side-table inserts. If it fails, those inserts
		                // were made in the same transaction, and handleRequest then skips the
		                // commit.
		                sqlMap.update("Util.createTab", where);
			}
			
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception( e.getMessage() );
		}	
	}

	/**
	 * Builds the target folder under one root (place) and fills it with generated files. The path
	 * is the app root plus place plus funcEname, with the parent's menu_ename inserted before
	 * funcEname for a child. For example, root R, place src/app/, parent hr and function leave
	 * give R + src/app/hr/leave. synchronized keeps calls on this instance one at a time, and it
	 * also writes data_right and export_excel.
	 */
	public synchronized void dealFolder ( SqlMapClient sqlMap,HttpServletRequest request, String place) throws Exception {
		try {
			String funcFid = request.getParameter("funcFid");
	        String funcEname = request.getParameter("funcEname");
			
			//java类放到src/app目录下
	        String path = Global.getAppRootPath();//应用根目录，以/结尾
	        // The pattern matches a single backslash, so every backslash in the root becomes a
	        // forward slash before the path is built.
	        path = path.replaceAll("\\\\", "/");
	        System.out.println("===="+path);
			String menuName = "";
		    if( funcFid.equals("0") ) {
		    	path = path + place + funcEname;
		    }
		    else {//所有js、jsp等都放置在父菜单下,java放置在src/app下
		    	// The parent is looked up by funcFid, and its menu_ename becomes the folder level
		    	// between place and funcEname.
		    	List list = getFFuncInfo(sqlMap, funcFid);
		    	//父菜单名称
		    	menuName = ((HashMap)list.get(0)).get("menu_ename").toString();
		    	
		/************* 通用模块开发增加数据权限部分 ***************/
		    	data_right = request.getParameter("dataRightHidden");
		/************* 通用模块开发增加数据权限部分 ***************/

		/************* 通用模块开发增加导出Excel部分 ***************/
		    	export_excel = request.getParameter("exportExcelHidden");
		/************* 通用模块开发增加导出Excel部分 ***************/
		    	
		    	path = path + place + menuName + "/" + funcEname;
		    	
		    }
		    System.out.println("path===="+path);
		    // A top-level entry only gets its folder; code is generated only for children. makeDir
		    // throws when the folder exists, and returns false when mkdir fails, for instance when
		    // a parent folder is missing. In that case nothing is generated and no error is
		    // raised.
		    if( !makeDir(path) || funcFid.equals("0"))
		    	return ;
		    // The exact string src/app/ selects Java generation; any other place gets the JSP, the
		    // list script, add.js and update.js.
		    if( place.equals("src/app/") )
		    	dealJavaCode(sqlMap, path, menuName, funcEname, request);
		    else {
			    // The four web files are written in this order into the same folder, and the JSP
			    // refers to the three scripts by these fixed names.
			    dealJspCode(sqlMap, path, menuName, funcEname);
			    dealJsCode(sqlMap, path, menuName, funcEname, request);
			    dealAddJsCode(sqlMap, path,  menuName, funcEname);
			    dealUpdateJsCode(sqlMap, path, menuName, funcEname, request);
		    }
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception( e.getMessage() );
		}
	}
	
	//处理Spring 和 ibatis 相关文件
	public void dealConfig ( SqlMapClient sqlMap,HttpServletRequest request, String place) throws Exception {
		// Registers a child function with iBATIS and Spring, using the parent's menu_ename in the
		// URL and class package. Top-level entries (funcFid "0") get no config entries, which the
		// delete path in doDeleteConfig relies on.
		try {
			String funcFid = request.getParameter("funcFid");
	        String funcEname = request.getParameter("funcEname");
	        
	        // The base path is rebuilt from the app root with slashes, and the config files are
	        // written beneath it under WEB-INF/config.
	        String path = Global.getAppRootPath();//应用根目录，以/结尾
	        path = path.replaceAll("\\\\", "/");
	        System.out.println("path===="+path);
			String menuName = "";
		    if( !funcFid.equals("0") ) {
		    	List list = getFFuncInfo(sqlMap, funcFid);
		    	//父菜单名称
		    	menuName = ((HashMap)list.get(0)).get("menu_ename").toString();
		    	
		    	// The iBATIS mapping file and its SqlMapConfig entry are written before the Spring
		    	// URL mapping and bean.
		    	dealIbatisConfigCode(sqlMap,  path,  menuName,  funcEname,   request);
		    	dealSpringConfigCode(path, menuName, funcEname);
		    }
		    
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception( e.getMessage() );
		}
	}
	
	//创建文件夹
	public boolean makeDir(String path) throws Exception {
		// Creates only the last path segment, through File.mkdir. An existing folder throws, but
		// the catch below replaces every exception, that one included, with a generic
		// creation-failed message naming the path.
		try {
            File f = new File( path );
             if( f.exists() ) {
            	 throw new Exception("文件夹："+ path + "已存在，请先删除！" );
             }
                // Returns false instead of throwing when mkdir fails, which dealFolder treats as a
                // silent stop.
                return f.mkdir() ;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception("创建文件夹："+ path + "失败！" );
		}
	}
	//验证中文和英文名称是否唯一
	public boolean isUnique(SqlMapClient sqlMap, String funcName, String funcEname, String funcFid ) 
	  throws Exception {
		// Checks menu_name first and then menu_ename, each through Diy.selectListCount with a
		// prebuilt condition string. A non-zero count throws with a message naming the clashing
		// name, so the only value ever returned is true. Both checks run across all menus, not
		// just those under one parent.
		boolean isUnique = true ;
		try {
			 HashMap where = new HashMap();
			 where.put("nameEquals", "menu_name='" + sqlText(funcName) +"' ");
			 // The condition is passed as SQL text under nameEquals, with the name escaped by
			 // sqlText.
			 Object nameOrEnameEquals =  sqlMap.queryForObject( "Diy.selectListCount", where);
			 //查询同名菜单
			 if( nameOrEnameEquals != null && Integer.parseInt(nameOrEnameEquals.toString()) != 0 ){ 
				 isUnique = false ;
				 throw new Exception("功能中文名称重复，请重新输入！");
			 }
			 
			 where.clear();
			 where.put("enameEquals", "menu_ename='" + sqlText(funcEname) +"' " +
			 		" and view_menu <> 1 ");
			 // Browse rows share menu_ename with their main row, so rows with view_menu 1 are left
			 // out of the English-name count.
			 nameOrEnameEquals =  sqlMap.queryForObject( "Diy.selectListCount", where);
			 if( nameOrEnameEquals != null && Integer.parseInt(nameOrEnameEquals.toString()) != 0 ){ 
				 isUnique = false ;
				 throw new Exception("功能英文名称重复，请重新输入！");
			 }
			 return isUnique ;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception( e.getMessage() );			
		}
	}
	
	/**
	 * Returns the rows Diy.selectList gives for an f_id filter of funcFid. Every caller reads
	 * get(0) and takes menu_todo or menu_ename from it, so an empty list surfaces as an exception
	 * there.
	 */
	public List getFFuncInfo(SqlMapClient sqlMap, String funcFid) throws Exception{
		List list = null ;
		try {
			 HashMap where = new HashMap();
			 where.put("f_id", funcFid); 
		     list= sqlMap.queryForList("Diy.selectList", where);
		     return list;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception("获取上级功能信息失败！");
		}
	}
	
	//删除/移除 代码
	public ModelAndView doDeleOrUnDele(SqlMapClient sqlMap,HttpServletRequest request, HttpServletResponse response) 
	throws Exception {
		// With view_menu "1" it removes only the browse rows of this menu_ename and their
		// table_tongji rows, through deleteMenu. Any other value removes the whole function
		// through diyDeleOrUnDele. Both paths send the same success text.
		PrintWriter pw = null;
		try {
		    response.setCharacterEncoding("utf-8");
		    pw = response.getWriter();
		    String view_menu = request.getParameter("view_menu");
			String menu_ename = request.getParameter("menu_ename");
		    if( view_menu != null && view_menu.equals("1") ) {
		    	deleteMenu(sqlMap, menu_ename) ;
		    	pw.write("{success:true,msg:'删除功能成功！'}" );	
		    }
			else {
				diyDeleOrUnDele( sqlMap, request, response );
				pw.write("{success:true,msg:'删除功能成功！'}" );	
			}
		}	
		catch(Exception e) {
			// The failure reply is a fixed text; the underlying message is only rethrown, which
			// also prevents the commit.
			pw.write("{success:false,msg:'删除功能失败！'}" );	
			e.printStackTrace();
			throw new Exception( e.getMessage() );			
		}
		finally {
			if( pw != null )
				pw.close();
		}
		return null ;
	}
	
	//删除浏览模块菜单
	public void deleteMenu(SqlMapClient sqlMap,String menu_ename)  throws Exception{
		// Deletes menu_info rows with this menu_ename and view_menu 1, then the table_tongji rows
		// whose table_name equals the same name. Any failure is rethrown with a fixed message.
		try {
	        // The name is escaped by sqlText, and the whole statement is passed as text to
	        // Util.deleteViewMenu.
	        String sql = "delete from menu_info where menu_ename='"+sqlText(menu_ename)+"' and view_menu=1 ";
	        HashMap where = new HashMap();
	        where.put("deleteMenuSql", sql);
	        sqlMap.update("Util.deleteViewMenu", where);
	        
	        //删除统计表中的相关信息
	        delTongJiTab(sqlMap,menu_ename);
			
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception("删除浏览菜单失败！");			
		}
	}
	
	//删除统计表中的相关字段
	public void delTongJiTab(SqlMapClient sqlMap,String tableName)  throws Exception{
		// Deletes every table_tongji row for tableName through Util.delTongJiTab. dealTable calls
		// it before re-inserting on update, and deleteMenu calls it after removing browse rows.
		try {
		    HashMap where = new HashMap();
	        String delTongJiSql = "delete from table_tongji where table_name='"+sqlText(tableName)+"' ";
	        where.put("delTongJiSql", delTongJiSql);
	        sqlMap.update("Util.delTongJiTab", where);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception("删除浏览菜单失败！");			
		}
	}
	
	/**
	 * Removes one function and, for a top-level entry, all its children. Order: code folders under
	 * both roots, then Spring and iBATIS entries, then child rows, then the entry's own menu row,
	 * browse rows, table (children only) and table_tongji and table_guanlian rows. The folder step
	 * throws when a folder is missing, which stops the delete before any menu or table change.
	 * Every failure is reported with one fixed message.
	 */
	public void diyDeleOrUnDele(SqlMapClient sqlMap,HttpServletRequest request, HttpServletResponse response) 
		throws Exception {
		try {
			 response.setCharacterEncoding("utf-8");
		     // id, fid and menu_ename identify the function here, unlike the funcFid and funcEname
		     // used by the add path.
		     String id = request.getParameter("id"); 
		     String fid = request.getParameter("fid"); 
		     String menu_table = request.getParameter("menu_table");
		     String menu_ename = request.getParameter("menu_ename");
		    
		     String path = Global.getAppRootPath();//应用根目录，以/结尾
		     path = path.replaceAll("\\\\", "/");
		     System.out.println("path===="+path);
			 
			//删除模块文件夹相关代码
			 doDeleteCodeFile(sqlMap, fid, menu_ename, "src/app/", request);
			 // For a top-level entry the removed folder is the parent folder itself, which also
			 // holds its children's generated folders.
			 doDeleteCodeFile(sqlMap, fid, menu_ename, "/WEB-ROOT/app/", request);
			 
			//删除相应的spring和ibatis配置文件信息
			 doDeleteConfig(sqlMap, id, fid, menu_ename,path, request);
		     
			 String in_id = "";
			 String in_menu_ename = "";
			 Object menu_table_obj = null ;
		     // Children are the Diy.selectList rows returned for sub_id = id. Each child loses its
		     // menu row, browse rows, table and side-table rows before the parent's own row is
		     // removed.
		     if( fid != null && fid.equals("0") ) {
		    	 HashMap where = new HashMap();
		    	 where.put("sub_id", id);
		    	 List list= sqlMap.queryForList("Diy.selectList", where);
		    	 if( list != null && list.size() > 0 ) {
		    		 for( int i = 0 ; i < list.size() ; i++ ) {
			    		 in_id = ((HashMap)list.get(i)).get("id").toString();
			    		 
			    		 //从menu_info表里面删除该功能的记录
			    		 doDelete(sqlMap, in_id);
			    		 
			    		//删除该功能的浏览和审批功能
			    		 in_menu_ename = ((HashMap)list.get(i)).get("menu_ename").toString();
			    		 deleteMenu(sqlMap, in_menu_ename);
			    		 
			    		 //删除表
			    		 menu_table_obj = ((HashMap)list.get(i)).get("menu_table");
			    		 // An empty or null menu_table skips the drop. The side-table deletes
			    		 // below still run, with the text null when the value was null, because
			    		 // String.valueOf is used.
			    		 if( menu_table_obj != null && !menu_table_obj.toString().equals("") )
			    		 	doDropTab(sqlMap, menu_table_obj.toString());
			    		 
			    		 //删除相应的表统计和关联表中存在的信息
			    		 doDeleteOtherTab(sqlMap,String.valueOf(menu_table_obj),"table_tongji");
			    		 //删除相应的表统计和关联表中存在的信息
			    		 doDeleteOtherTab(sqlMap,String.valueOf(menu_table_obj),"table_guanlian");
			    	 }
		    		
		    	 }
		     }
		     
		     //删除menu_info表中的一条记录
		     doDelete(sqlMap, id);  
		     
		     
		   //删除该功能的浏览和审批功能
	    	 deleteMenu(sqlMap, menu_ename);
			 
		     // Only a child owns a table named after its menu_ename, so the drop is limited to
		     // children.
		     if( fid != null && !fid.equals("0") ) {
		    	 //删除表
		    	 doDropTab(sqlMap, menu_ename);
		     }
		     
		     //删除相应的表统计和关联表中存在的信息
    		 doDeleteOtherTab(sqlMap,menu_ename,"table_tongji");
    		 //删除相应的表统计和关联表中存在的信息
    		 doDeleteOtherTab(sqlMap,menu_ename,"table_guanlian");
			 
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception( " 删除功能菜单失败！" );			
		}
	}
	//删除关联表或是统计表中的相关信息
	public void doDeleteOtherTab(SqlMapClient sqlMap,String menu_table,String fromTab)  throws Exception{
		// Passes a table name and a side-table name to Diy.doDeleOtherTab. In this class fromTab
		// is always table_tongji or table_guanlian.
		try {

			 HashMap where = new HashMap(); 
			 where.put("menu_table", menu_table);
			 where.put("fromTab",fromTab);
			 sqlMap.delete("Diy.doDeleOtherTab", where);

		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception( " 删除功能菜单失败！" );			
		}
	}
	
	//删除menu_info表中的一条记录
	public void doDelete(SqlMapClient sqlMap,String id)  throws Exception{
		// Deletes the menu_info row with this id through Diy.doDeleMenu; it is used for the entry
		// itself and for each child.
		try {

			 HashMap where = new HashMap(); 
			 where.put("id", id);
			 sqlMap.delete("Diy.doDeleMenu", where);

		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception( " 删除功能菜单失败！" );			
		}
	}
	
	//删除表
	public void doDropTab(SqlMapClient sqlMap,String menu_table)  throws Exception{
		try {
			
		    // if exists makes a missing table a no-op instead of an error. The name is
		    // backtick-quoted after sqlName doubles any backticks.
		    String dropTabSql = "drop table if exists `"+sqlName(menu_table)+"`;";
		    HashMap where = new HashMap();
		    where.put("dropTabSql", dropTabSql);
		    sqlMap.update("Util.dropTab", where);
		    
		}
        catch(Exception e) {
        	e.printStackTrace();
			throw new Exception( " 删除表格： "+menu_table+"失败！" );	
		}	
	}
	
	//删除文件夹
	public void doDeleteCodeFile(SqlMapClient sqlMap,String funcFid,String menu_ename,String place, HttpServletRequest request)  throws Exception{
		// Uses the same path rule as dealFolder: root + place + menu_ename for a top-level entry,
		// otherwise root + place + parent menu_ename + / + menu_ename. Here the root keeps its
		// original separators. A missing folder throws, and the catch replaces that message with a
		// generic delete-failed one.
		try {
			String path = Global.getAppRootPath();//应用根目录，以/结尾
		    if( funcFid.equals("0") ) {
		    	 
		    	 path = path + place + menu_ename;
		    }
		    else {//所有js、jsp等都放置在父菜单下,java放置在src/app下
			    	List list = getFFuncInfo(sqlMap, funcFid);
			    	String fename = ((HashMap)list.get(0)).get("menu_ename").toString();
			    	path = path + place + fename  + "/" + menu_ename ;
		    }
		    File f = new File( path );
		    
		    if( !f.exists() ) {
				throw new Exception(  " 文件夹： " +place+ menu_ename +"不存在！" );
			}
		    // FileUtil.deleteDir receives the folder itself, so the whole generated tree for this
		    // root is removed.
		    FileUtil.deleteDir(f);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception( " 删除文件夹： "+place+menu_ename+"失败！" );
		}
	}
	//删除Spring和Ibatis配置文件
	public void doDeleteConfig(SqlMapClient sqlMap, String id,String funcFid, String menu_ename,String path, HttpServletRequest request)  throws Exception{
		// Looks up children by sub_id = id. With children, the Spring and iBATIS entries of each
		// child are removed; without children, those of menu_ename itself. This matches
		// dealConfig, which writes entries only for children. path is the slash-converted app root
		// and is the base of every file rewritten below.
		try {
		 	HashMap where = new HashMap();
		 	where.put("sub_id", id);
		 	List list = sqlMap.queryForList("Diy.selectList", where);
		 	if( list != null && list.size() > 0 ) {
		 		for( int i = 0 ; i < list.size() ; i++ ) {
		 			//删除子功能在配置文件里的相关内容
					deleteSpringConfig(((HashMap)list.get(i)).get("menu_ename").toString(),path);
			 		// Spring is cleaned before iBATIS for each name; a failure in either stops the
			 		// loop and the rest of the delete.
			 		deleteIbatisConfig( ( (HashMap)list.get(i) ).get("menu_ename").toString(),path);
		 		}
		 	}
		 	else {
		 		//删除配置文件里的相关内容
		 		deleteSpringConfig(menu_ename,path);
		 		deleteIbatisConfig(menu_ename,path);
		 	}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception(  e.getMessage() );
		}
	}
	
	//删除Spring配置文件内容
	public void deleteSpringConfig( String menu_ename,String path) throws Exception {
		// Reads the Spring template named by Global.CONFIG_CODE_SPRING and writes two outputs
		// under path: the codeTemp .txt template and the live spring-bean-4-velocity.xml. Lines
		// holding this function's prop (>NAME</prop>) or bean (<bean id="NAME") are blanked in
		// both outputs, NAME being menu_ename in upper case. The #ne1# and #ne2# marker lines stay
		// in the template and are blanked in the xml.
		FileReader fis = null ;
	    BufferedReader bfr = null ; 
		try {
			
			File file = new File(Global.CONFIG_CODE_SPRING);//获取文件对象
	 		if (file.exists()) {
	 			fis = new FileReader(file);
		        bfr = new BufferedReader(fis);
		        StringBuffer sb = new StringBuffer(); 
		        StringBuffer sb1 = new StringBuffer(); 
		        String str = "", str1 = "";
		        while ((str = bfr.readLine()) != null) {
		        	
		        	// The upper-case match pairs with dealSpringConfigCode, which writes both the
		        	// prop value and the bean id as funcEname.toUpperCase().
		        	if( str.indexOf(">" + menu_ename.toUpperCase() + "</prop>") != -1 || str.indexOf("<bean id=\"" + menu_ename.toUpperCase() + "\"") != -1 ) {
		        		str = "";
		        		str1 = "";
		        	}
		        	else if (str.indexOf("#ne1#") != -1 || str.indexOf("#ne2#") != -1) {
		        		str1 = "" ;
		        	}
		        	else	
		        		str1 = str ;
		        	// A blanked line still gets its newline, so every removal leaves one empty
		        	// line in both files.
		        	sb.append(str + "\n");
		        	sb1.append(str1 + "\n");

		        }
		        FileSaver.doSaveFile(sb.toString(), 
		        		path + "WEB-INF/config/codeTemp/config/spring/spring-bean-4-velocity.txt", false);
		        FileSaver.doSaveFile(sb1.toString(), 
		        		path + "WEB-INF/config/spring/spring-bean-4-velocity.xml", false);
		        
	 		}
	 		else {
	 			// A missing template throws here, but the catch replaces that message with one
	 			// naming the template constant.
	 			throw new Exception( "spring配置模板文件:" + path + "不存在！" );
	 		}
		}
		catch(Exception e) {
			e.printStackTrace();
			
			throw new Exception( " 删除spring配置模板文件出错：" + Global.CONFIG_CODE_SPRING + "失败！");
		}
		finally {
			try {
				if( bfr != null )
					bfr.close();
				if( fis != null )
					fis.close();
			}
			catch(Exception e) {
				System.out.println("关闭输入流出错");
				e.printStackTrace() ;
			} 
		}
		
	}
	
	//删除Ibatis配置文件内容
	public void deleteIbatisConfig( String menu_ename,String path) throws Exception {
		// Performs the same two-output rewrite for SqlMapConfig. Lines containing /Name.xml" are
		// blanked in both copies, Name being menu_ename with its first letter upper-cased, so
		// leave gives Leave.xml. #ne# marker lines are blanked only in the live xml. Then the
		// function's own mapping file Name.xml is deleted if present. An empty menu_ename makes
		// charAt(0) throw.
		FileReader fis = null ;
	    BufferedReader bfr = null ; 
		try {
			
			File file = new File(Global.CONFIG_CODE_IBATIS_SQLMAPCONFIG);//获取文件对象
	 		if (file.exists()) {
	 			
	 			String xmlFileName = String.valueOf(menu_ename.charAt(0)).toUpperCase() + menu_ename.substring(1);

	 			fis = new FileReader(file);
		        bfr = new BufferedReader(fis);
		        StringBuffer sb = new StringBuffer(); 
		        StringBuffer sb1 = new StringBuffer(); 
		        String str = "", str1 = "";
		        while ((str = bfr.readLine()) != null) {
		        	
		        	if( str.indexOf("/" + xmlFileName + ".xml\"") != -1 ) {
		        		str = "";
		        		str1 = "";
		        	}
		        	else if (str.indexOf("#ne#") != -1) {
		        		str1 = "" ;
		        	}
		        	else	
		        		str1 = str ;
		        	sb.append(str + "\n");
		        	sb1.append(str1 + "\n");

		        }
		        
		        FileSaver.doSaveFile(sb.toString(), 
		        		path + "WEB-INF/config/codeTemp/config/ibatis/SqlMapConfig.txt", false);
		        FileSaver.doSaveFile(sb1.toString(), 
		        		path + "WEB-INF/config/ibatis/SqlMapConfig.xml", false);
		        
		        //删除Ibatis对应的xml文件
		        String xmlFilePath = path + "WEB-INF/config/ibatis/"+ xmlFileName +".xml";
		        // The mapping file removed here is the one dealIbatisConfigCode wrote to
		        // WEB-INF/config/ibatis.
		        File f = new File(xmlFilePath);
		        if(f.exists()){
		        	f.delete();
		        }
		        
	 		}
	 		else {
	 			throw new Exception( "ibatis配置模板文件:" + path + "不存在！" );
	 		}
		}
		catch(Exception e) {
			e.printStackTrace();
			
			throw new Exception( " 删除ibatis配置模板文件出错：" + Global.CONFIG_CODE_IBATIS_SQLMAPCONFIG + "失败！");
		}
		finally {
			try {
				if( bfr != null )
					bfr.close();
				if( fis != null )
					fis.close();
			}
			catch(Exception e) {
				System.out.println("关闭输入流出错");
				e.printStackTrace() ;
			} 
		}
		
	}
	
	
	//java代码模板处理
	public void dealJavaCode( SqlMapClient sqlMap, String path, String menuName, String funcEname, HttpServletRequest request) throws Exception{
		// Fills the Java template named by Global.JAVA_CODE_TEMP line by line and saves
		// path/Name.java, Name being funcEname with its first letter upper-cased. Every line is
		// tested against every placeholder in turn, and replaceAll changes all occurrences on it.
		// The column list holds the json fields followed by id, itime, detail and deleteFlag.
		FileReader fis = null ;
	    BufferedReader bfr = null ; 
	    
		try { 
			File file = new File( Global.JAVA_CODE_TEMP );//获取文件对象
	 		if (file.exists()) {
	 			fis = new FileReader(file);
		        bfr = new BufferedReader(fis);
		        StringBuffer sb = new StringBuffer(); 
		        String str = "";
		        String javaFileName = String.valueOf(funcEname.charAt(0)).toUpperCase() + funcEname.substring(1);

		        // Read once before the loop, so every placeholder sees the same column list in the
		        // same order.
		        List tabInfoList = doGetFuncTabInfo(sqlMap, funcEname, request);
		        while ((str = bfr.readLine()) != null) {
		        	
		        	if( str.indexOf("#Pakeage#") != -1 ) {
		        		// The package text begins with a space; menuName hr and funcEname leave
		        		// give " app.hr.leave". It matches the class path that
		        		// dealSpringConfigCode registers.
		        		String pakeage = " app."+menuName+"."+funcEname;
		        		str =  str.replaceAll("#Pakeage#",pakeage);
		        	}
		        	if( str.indexOf("#ClassName#") != -1 ) {
		        		str = str.replaceAll("#ClassName#", javaFileName);
		        	}
		        	/******************* 附件特殊处理 处理四 1 doAddSubmitFunc ***************/
		        	if(str.indexOf("#DoAddSubmitFunc#") != -1 ) { 
		        		// fuJianHidden "0" makes the generated dispatcher call doAdd, and "1"
		        		// makes it call doAddWithAttach. Any other value leaves the marker in the
		        		// output.
		        		String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
		   				if( fuJianHidden != null && fuJianHidden.equals("0") ) { 
		    				str = str.replaceAll("#DoAddSubmitFunc#", "modelAndView = doAdd(sqlMap, request, response);");
		    			} else if( fuJianHidden != null && fuJianHidden.equals("1") ) { 
		    				str = str.replaceAll("#DoAddSubmitFunc#", "modelAndView = doAddWithAttach(sqlMap, request, response);");
		    			}
		        	}
		        	
		        	// The same choice for the update branch: doUpdate, or doUpdateWithAttach when
		        	// attachments are on.
		        	if(str.indexOf("#DoUpdateSubmitFunc#") != -1 ) { 
		        		String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
		   				if( fuJianHidden != null && fuJianHidden.equals("0") ) { 
		    				str = str.replaceAll("#DoUpdateSubmitFunc#", "modelAndView = doUpdate(sqlMap, request, response);");
		    			} else if( fuJianHidden != null && fuJianHidden.equals("1") ) { 
		    				str = str.replaceAll("#DoUpdateSubmitFunc#", "modelAndView = doUpdateWithAttach(sqlMap, request, response);");
		    			}
		        	}
		        	/**************** 附件特殊处理 处理四 end ***************/
		        	if( str.indexOf("#ReturnPage#") != -1 ) {
		        		// The generated class renders the JSP that dealJspCode writes, at this
		        		// exact path, for example /WEB-ROOT/app/hr/leave/leave.jsp.
		        		String returnPage = "/WEB-ROOT/app/"+menuName+"/"+funcEname+"/"+funcEname+".jsp";
		        		str =  str.replaceAll("#ReturnPage#",returnPage);
		        	}
		        	
		        	// Emits one block per column, system columns included, that reads <name>Search
		        	// and adds it to where only when it is non-empty. Column title, for instance,
		        	// gives titleSearch. These keys match the isNotEmpty properties from
		        	// getSelecteListCount and the baseParams set by getSearchBaseParams.
		        	if( str.indexOf("#doGetJsonStore_1#") != -1 ) {
		        		String tabInfoStr = "";
		        		if( tabInfoList != null && tabInfoList.size() > 0 ) {
		        			for( int i = 0 ; i < tabInfoList.size() ; i++ ) {
		        				String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim()  ;
		        				tabInfoStr +="String "+columnName+"Search"+" = request.getParameter(\""+columnName+"Search"+"\"); \n";
		        				tabInfoStr +=" if( "+columnName+"Search"+" != null && !"+columnName+"Search"+".equals(\"\") ){  \n";
		        				tabInfoStr +=" \t where.put(\""+columnName+"Search\", "+columnName+"Search);  \n";
		        				tabInfoStr +=" } \n";
		        			}
		        		}
		        		str =  str.replaceAll("#doGetJsonStore_1#",tabInfoStr);
		        	}
		        	
		        	/************* 通用模块开发增加数据权限部分 ***************/
		        	if( str.indexOf("#dataRightTemp#") != -1 ) {
		        		// data_right "0" removes the marker. "1" always filters on operatorId
		        		// equal to the login user id. "2" adds that filter only when the login
		        		// user type is "2". The value comes from dealFolder; anything else leaves
		        		// the marker in the output.
		        		if( data_right.equals("0") ) {
		        			str =  str.replaceAll("#dataRightTemp#", "");
		        		}else if( data_right.equals("1") ) {
		        			str =  str.replaceAll("#dataRightTemp#", 
		        					" where.put(\"dataRight\", \"  operatorId='\"+SysInfo.getLoginUserId(request, response)+\"' \");");
		        		} else if( data_right.equals("2") ) {
		        			String code = "\nif( SysInfo.getLoginUserType(request, response).equals(\"2\") ){ \n\t   where.put(\"dataRight\",  \"  operatorId='\"+SysInfo.getLoginUserId(request, response)+\"' \" );\n}\n";
	        				str =  str.replaceAll("#dataRightTemp#", code);
		        		}
		        		
		        	}
		        	/************* 通用模块开发增加数据权限部分 ***************/
		        	
		        	/************* 通用模块开发增加导出Excel部分 ***************/
		        	if( str.indexOf("#dataRightTemp1#") != -1 ) {
		        		// The same three choices for #dataRightTemp1#, written against a map named
		        		// whereMap instead of where.
		        		if( data_right.equals("0") ) {
		        			str =  str.replaceAll("#dataRightTemp1#", "");
		        		}else if( data_right.equals("1") ) {
		        			str =  str.replaceAll("#dataRightTemp1#", 
		        					" whereMap.put(\"dataRight\", \"  operatorId='\"+SysInfo.getLoginUserId(request, response)+\"' \");");
		        		} else if( data_right.equals("2") ) { 
		        			String code = "\nif( SysInfo.getLoginUserType(request, response).equals(\"2\") ){ \n\t   whereMap.put(\"dataRight\",  \"  operatorId='\"+SysInfo.getLoginUserId(request, response)+\"' \" );\n}\n";
		        			str =  str.replaceAll("#dataRightTemp1#", code);
		        		}
		        	}
		        	
		        	// Header cells: one Label per column except deleteFlag, at sheet column i+1 of
		        	// row 3, named label_i after its list position. deleteFlag is the last entry
		        	// added by doGetFuncTabInfo, so skipping it leaves no gap in the numbering of
		        	// the others.
		        	if( str.indexOf("#excelTemp1#") != -1 ) {
		        		 String code = ""; 
		        		 if( tabInfoList != null && tabInfoList.size() > 0 ) {
		        			 for( int i = 0 ; i < tabInfoList.size() ; i++ ) {
			    				 String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim()  ;
			    				 String columnComment = ((HashMap)(tabInfoList.get(i))).get("columnComment").toString().trim()  ;
			    				
			    				 if( !columnName.equals("deleteFlag") ) {
			    					 code += " Label label_"+String.valueOf(i)+" = new Label("+String.valueOf(i+1)+", 3, \""+
			    					          columnComment+"\", wcfFC5);  \n";
			    					 code += " ws.addCell(label_"+String.valueOf(i)+"); \n";
			    				 }
			    			  }
		        		 }
		        		 
		        		 str =  str.replaceAll("#excelTemp1#", code);
		        	}
		        	
		        	// Data cells: a loop over al writes each record at sheet row i+4, directly
		        	// under the row-3 headers. The code reassigns the label_N variables declared
		        	// by #excelTemp1#, so both markers must share one scope in the template, with
		        	// #excelTemp1# first. Inside the generated loop i is the record index, while N
		        	// is fixed at generation time.
		        	if( str.indexOf("#excelTemp2#") != -1 ) {
		        		 String code = "for (int i = 0; i < al.size(); i++) {"; 
		        		 if( tabInfoList != null && tabInfoList.size() > 0 ) {
		        			 for( int i = 0 ; i < tabInfoList.size() ; i++ ) {
			    				 String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim()  ;
			    				 String columnComment = ((HashMap)(tabInfoList.get(i))).get("columnComment").toString().trim()  ;
			    				
			    				 if( !columnName.equals("deleteFlag") ) {
			    					 code += " String "+columnName+" = ((HashMap) (al.get(i))).get(\""+columnName+"\").toString();  \n";
			    					 code += " label_"+String.valueOf(i)+" = new Label("+String.valueOf(i+1)+", i + 4, "+
			    					    columnName + ", wcfF4); \n";
			    					 code += " ws.addCell(label_"+String.valueOf(i)+"); \n";
			    				 }
			    			  }
		        		 }
		        		 // The brace closes the for loop opened at the start of this replacement,
		        		 // so the whole loop lands on the marker's line.
		        		 code += " } \n";
		        		 str =  str.replaceAll("#excelTemp2#", code);
		        	}
		        	/************* 通用模块开发增加导出Excel部分 ***************/
		        	
		        	if( str.indexOf("#doGetJsonStore_2#") != -1 ) {
		        		// #doGetJsonStore_2#, #doAdd_2#, #doUpdate_2# and #doDeleOrUnDele_1# are
		        		// all replaced with the class name.
		        		str =  str.replaceAll("#doGetJsonStore_2#", javaFileName);
		        	}
		        	
		        	// Without attachments (fuJianHidden "0") the generated add code reads each
		        	// column except id, itime and deleteFlag from the request. Plain columns are
		        	// read by name; guanlian "1" columns are read by name plus Hidd, the
		        	// hiddenName of the combo built in getOperationItem. detail is kept, so it is
		        	// submitted like a user field. With attachments this marker is emptied and
		        	// #doAdd_1_1# supplies the code.
		        	if( str.indexOf("#doAdd_1#") != -1 ) {
		        		String tabInfoStr = "";
		        		String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
		        		
		        		/******************* 附件特殊处理 处理一 ***************/
		        		if( fuJianHidden != null && fuJianHidden.equals("0") ) {
		        			if( tabInfoList != null && tabInfoList.size() > 0 ) {
			        			for( int i = 0 ; i < tabInfoList.size() ; i++ ) {
			        				String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim()  ;
			        				String column_type = ((HashMap)(tabInfoList.get(i))).get("data_type").toString().trim()  ;
			        				if( columnName.equals("id") || columnName.equals("itime") 
			        						|| columnName.equals("deleteFlag") ) 
			        					continue;
			        				String guanlian = ((HashMap)(tabInfoList.get(i))).get("guanlian").toString().trim()  ;
			        				if( guanlian != null && guanlian.equals("0") ) {
			        					
				        				tabInfoStr +="String "+columnName+" = "+"request.getParameter(\""+columnName+"\"); \n";
				        				
			        				}
			        				else if( guanlian != null && guanlian.equals("1") ) {
			        					
			        					tabInfoStr +="String "+columnName+" = "+"request.getParameter(\""+columnName+"Hidd\"); \n";
			        				}
			        				tabInfoStr +="where.put(\""+columnName+"\", "+columnName+");  \n";
			        			}
			        		}
		        			str =  str.replaceAll("#doAdd_1#",tabInfoStr);
		        		} else if( fuJianHidden != null && fuJianHidden.equals("1") ) { 
		        			str =  str.replaceAll("#doAdd_1#", ""); 
		        		}
		        	}
		        	
		        	// With attachments the fields arrive as multipart items and are mapped by
		        	// position through an if/else-if chain. The first emitted branch tests i == 0;
		        	// later ones count up from 1. With json fields title and days the chain reads
		        	// if (i == 0) title, else if (i == 1) days, else if (i == 2) detail. The form
		        	// items must follow that order.
		        	if( str.indexOf("#doAdd_1_1#") != -1 ) {
		        		String tabInfoStr = "";
		        		String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
		        		/******************* 附件特殊处理 处理二 ***************/
		        		if( fuJianHidden != null && fuJianHidden.equals("0") ) {
		        			str = str.replaceAll("#doAdd_1_1#", ""); 
		        		} else if( fuJianHidden != null && fuJianHidden.equals("1") ) {
		        			if( tabInfoList != null && tabInfoList.size() > 0 ) {
			        			int index = 1;
			        			for( int i = 0 ; i < tabInfoList.size() ; i++ ) {
			        				String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim()  ;
			        				if( columnName.equals("id") || columnName.equals("itime") 
			        						|| columnName.equals("deleteFlag") ) 
			        					continue;
			        				if( i == 0 ) {
			        					tabInfoStr += "if (i == 0) {\n"
			        						+ "\twhereMap.put(\""+columnName+"\", item.getString(\"utf-8\"));\n}\n";
			        				} else {
			        					tabInfoStr += "else if (i == "+index+++") {\n"
		        						+ "\twhereMap.put(\""+columnName+"\", item.getString(\"utf-8\"));\n}\n";
			        				}
			        			}
			        			
			        		}
		        			str =  str.replaceAll("#doAdd_1_1#",tabInfoStr);
		        		}
		        	}
		        	
		        	if( str.indexOf("#doAdd_2#") != -1 ) {
		        		str =  str.replaceAll("#doAdd_2#", javaFileName);
		        	}
		       
		        	// Same as #doAdd_1#, except that id is not skipped, so the generated update
		        	// code also reads id from the request.
		        	if( str.indexOf("#doUpdate_1#") != -1 ) {
		        		String tabInfoStr = "";
		        		String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
		        		/******************* 附件特殊处理 处理三 ***************/
		        		if( fuJianHidden != null && fuJianHidden.equals("0") ) {
		        			if( tabInfoList != null && tabInfoList.size() > 0 ) {
			        			for( int i = 0 ; i < tabInfoList.size() ; i++ ) {
			        				String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim()  ;
			        				if( columnName.equals("itime") 
			        						|| columnName.equals("deleteFlag") ) 
			        					continue;
			        				String guanlian = ((HashMap)(tabInfoList.get(i))).get("guanlian").toString().trim()  ;
			        				if( guanlian != null && guanlian.equals("0") ) {
			        					
				        				tabInfoStr +="String "+columnName+" = "+"request.getParameter(\""+columnName+"\"); \n";
				        				
			        				}
			        				else if( guanlian != null && guanlian.equals("1") ) {
			        					
			        					tabInfoStr +="String "+columnName+" = "+"request.getParameter(\""+columnName+"Hidd\"); \n";
			        				}
			        				tabInfoStr +="where.put(\""+columnName+"\", "+columnName+");  \n";
			        			}
			        		}
		        			str =  str.replaceAll("#doUpdate_1#",tabInfoStr);
		        		} else if( fuJianHidden != null && fuJianHidden.equals("1") ) { 
		        			str =  str.replaceAll("#doUpdate_1#", "");
		        		}
		        	}
		        	
		        	// Same positional chain as #doAdd_1_1#, skipping id, itime and deleteFlag.
		        	if( str.indexOf("#doUpdate_1_1#") != -1 ) { 
		        		String tabInfoStr = "";
		        		String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
		        		/******************* 附件特殊处理 处理四 ***************/
		        		if( fuJianHidden != null && fuJianHidden.equals("0") ) {
		        			str =  str.replaceAll("#doUpdate_1_1#", "");
		        		} else if( fuJianHidden != null && fuJianHidden.equals("1") ) { 
		        			if( tabInfoList != null && tabInfoList.size() > 0 ) {
			        			int index = 1;
			        			for( int i = 0 ; i < tabInfoList.size() ; i++ ) {
			        				String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim()  ;
			        				if( columnName.equals("id") || columnName.equals("itime") 
			        						|| columnName.equals("deleteFlag") ) 
			        					continue;
			        				if( i == 0 ) {
			        					tabInfoStr += "if (i == 0) {\n"
			        						+ "\twhereMap.put(\""+columnName+"\", item.getString(\"utf-8\"));\n}\n";
			        				} else {
			        					tabInfoStr += "else if (i == "+index+++") {\n"
		        						+ "\twhereMap.put(\""+columnName+"\", item.getString(\"utf-8\"));\n}\n";
			        				}
			        			}
			        			
			        		}
		        			str =  str.replaceAll("#doUpdate_1_1#",tabInfoStr);
		        		}
		        	}
		        	if( str.indexOf("#doUpdate_2#") != -1 ) {
		        		str =  str.replaceAll("#doUpdate_2#", javaFileName);
		        	}
		        	
		        	if( str.indexOf("#doDeleOrUnDele_1#") != -1 ) { 
		        		str =  str.replaceAll("#doDeleOrUnDele_1#", javaFileName);
		        	}
		        	
		        	sb.append(str + "\n");
		        }
		        // The file is written only after the whole template has been read. A failure
		        // partway through therefore writes nothing from this call.
		        FileSaver.doSaveFile(sb.toString(), 
		        		path+"/"+javaFileName  + ".java", false);
		        
	 		}else {
	 			throw new Exception( "JAVA代码模板文件:"+ path +"不存在！" );
	 		}
		}
		catch(Exception e) {
			e.printStackTrace();
			// The original message is kept and extended with the target path and file name, which
			// doAdd returns to the client.
			throw new Exception(  e.getMessage()+" 在"+path+"下面创建"+funcEname+".java 失败！" );
		}
		finally {
			try {
				if( bfr != null )
					bfr.close();
				if( fis != null )
					fis.close();
			}
			catch(Exception e) {
				System.out.println("关闭输入流出错");
				e.printStackTrace() ;
			} 
		}
	}
	
	//jsp代码模板处理
	public void dealJspCode( SqlMapClient sqlMap, String path, String menuName, String funcEname) throws Exception{
		// Fills the JSP template with the paths of the three scripts written beside it
		// (funcEname.js, add.js, update.js) and saves path/funcEname.jsp. #pageTempJsp_4# always
		// receives the upload stylesheet and script tags, whatever fuJianHidden is.
		FileReader fis = null ;
	    BufferedReader bfr = null ;
		try {
			File file = new File( Global.WEB_CODE_TEMP_JSP );//获取文件对象
	 		if (file.exists()) {
	 			fis = new FileReader(file);
		        bfr = new BufferedReader(fis);
		        StringBuffer sb = new StringBuffer(); 
		        String str = ""; 
		        while ((str = bfr.readLine()) != null) {
		        	if( str.indexOf("#pageTempJsp_1#") != -1 ) {
		        		// The script path repeats the folder layout from dealFolder, for example
		        		// /WEB-ROOT/app/hr/leave/leave.js.
		        		String pageTempJsp_1 = "/WEB-ROOT/app/"+menuName+"/"+funcEname+"/"+funcEname +".js";
		        		str =  str.replaceAll("#pageTempJsp_1#",pageTempJsp_1);
		        	}
		        	if( str.indexOf("#pageTempJsp_2#") != -1 ) {
		        		String pageTempJsp_2 = "/WEB-ROOT/app/"+menuName+"/"+funcEname+"/"+ "add.js";
		        		str =  str.replaceAll("#pageTempJsp_2#",pageTempJsp_2);
		        	}
		        	if( str.indexOf("#pageTempJsp_3#") != -1 ) {
		        		String pageTempJsp_3 = "/WEB-ROOT/app/"+menuName+"/"+funcEname+"/"+"update.js";
		        		str =  str.replaceAll("#pageTempJsp_3#",pageTempJsp_3);
		        	}
		        	if( str.indexOf("#pageTempJsp_4#") != -1 ) {
		        		//附件上传
		        		String pageTempJsp_4 = "<link rel='stylesheet' type='text/css' href='/WEB-ROOT/skin/css/file-upload.css' />\n" +
                        "<script type='text/javascript' src='/WEB-ROOT/skin/js/ext3.0.0/ux/FileUploadField.js'></script>\n"; 
		        		str =  str.replaceAll("#pageTempJsp_4#",pageTempJsp_4);
		        	}
		            sb.append(str + "\n");
		        }
		        FileSaver.doSaveFile(sb.toString(), 
		        		path+"/"+funcEname  + ".jsp", false);
	 		}
	 		else {
	 			throw new Exception( "网页代码模板文件（jsp）:" + path + "不存在！" );
	 		}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception(  e.getMessage()+" 在"+path+"下面创建"+funcEname+".jsp 失败！" );
		}
		finally {
			try {
				if( bfr != null )
					bfr.close();
				if( fis != null )
					fis.close();
			}
			catch(Exception e) {
				System.out.println("关闭输入流出错");
				e.printStackTrace() ;
			} 
		}
	}
	
	//js代码模板处理
	public void dealJsCode( SqlMapClient sqlMap, String path, String menuName, String funcEname, 
			HttpServletRequest request ) throws Exception{
		// Fills the list-page script template and saves path/funcEname.js. The data URL
		// /WEB-ROOT/app/<menu>/<func>.do is the key that dealSpringConfigCode maps to the
		// generated bean, which links the page to its class.
		FileReader fis = null ;
	    BufferedReader bfr = null ; 
		try {
			File file = new File( Global.WEB_CODE_TEMP_JS );//获取文件对象
	 		if (file.exists()) {
	 			fis = new FileReader(file);
		        bfr = new BufferedReader(fis);
		        StringBuffer sb = new StringBuffer(); 
		        String str = ""; 
		        List tabInfoList = doGetFuncTabInfo(sqlMap, funcEname, request);
		        while ((str = bfr.readLine()) != null) {
		        	if( str.indexOf("#GuanLianZiDuanStore#") != -1 ) {
		        		String dataStroeUrl = "/WEB-ROOT/app/"+menuName+"/"+funcEname+".do";
		        		// One Ext JsonStore per guanlian column is placed at the marker, ahead of
		        		// the form code that refers to these stores.
		        		String guanLianZiDuanStore = getGuanLianZiDuanStore( tabInfoList, dataStroeUrl) ;
		        		System.out.println("guanLianZiDuanStore===="+guanLianZiDuanStore);
		        		str =  str.replaceAll("#GuanLianZiDuanStore#",guanLianZiDuanStore);
		        	
		        	} 
		        	if( str.indexOf("#replace_searchItem_1#") != -1 ) {
		        		str =  str.replaceAll("#replace_searchItem_1#",getSearchItem_1(tabInfoList));
		        	}
		        	if( str.indexOf("#replace_fields#") != -1 ) {
		        		str =  str.replaceAll("#replace_fields#", getFields(tabInfoList, request));
		        	}
		            if( str.indexOf("#replace_dataStroeUrl#") != -1 ) { 
		            	String dataStroeUrl = "/WEB-ROOT/app/"+menuName+"/"+funcEname+".do";
		            	str =  str.replaceAll("#replace_dataStroeUrl#",dataStroeUrl);
		            }
		            if( str.indexOf("#replace_columns#") != -1 ) {
		        		str =  str.replaceAll("#replace_columns#", getColumns(tabInfoList, request));
		        	}
		            if( str.indexOf("#replace_height#") != -1 ) {
		        		// tabInfoList holds the json fields plus four system entries, so size-4+2
		        		// counts the user fields plus the two date-range boxes. rowNum is that
		        		// count divided by 5, rounded up. With 8 fields: 10, rowNum 2, height
		        		// 120+25×1 = 145. With 9 fields: 11, rowNum 3, height 170.
		        		int rowNum = (tabInfoList.size()-4+2)%5==0 ? (tabInfoList.size()-4+2) /5 : (tabInfoList.size()-4+2) /5+1 ;
		        		str =  str.replaceAll("#replace_height#", 120+25*(rowNum-1) +"");
		        	}
		            if( str.indexOf("#replace_searchBaseParams#") != -1 ) {
		            	str =  str.replaceAll("#replace_searchBaseParams#", getSearchBaseParams(tabInfoList));
		            }
		            
		            // fuJianHidden "1" turns on fileUpload for the form, and "0" removes the
		            // marker. Other values leave it in place.
		            if( str.indexOf("#FileUpload#") != -1 ) {
		            	String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件  
	        			if( fuJianHidden != null && fuJianHidden.equals("0") ) {
	        				str =  str.replaceAll("#FileUpload#", ""); 
	        			} else if( fuJianHidden != null && fuJianHidden.equals("1") ) {
		            		str =  str.replaceAll("#FileUpload#", "fileUpload : true, "); 
	        			}
		            }
		            if( str.indexOf("#operationItem#") != -1 ) {
		            	str =  str.replaceAll("#operationItem#", getOperationItem(tabInfoList, request));
		            }
		            if( str.indexOf("#editInit#") != -1 ) {
		            	str =  str.replaceAll("#editInit#", getEditInit(tabInfoList, request));
		            }
		            /******************* 导出Excel模块 ****************/
		            if( str.indexOf("#needExcelExport#") != -1 ) {
		            	// export_excel "0" hides the export button; any other value shows it.
		            	str =  str.replaceAll("#needExcelExport#", export_excel.equals("0")?"hidden":"button"); 
		            }
		            sb.append(str + "\n") ;
		        }
		        FileSaver.doSaveFile(sb.toString(), 
		        		path+"/"+funcEname  + ".js", false);
	 		
	 		}
	 		else {
	 			throw new Exception( "网页代码模板文件（js）:" + path + "不存在！" );
	 		}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception(  e.getMessage()+" 在"+path+"下面创建"+funcEname+".js 失败！" );
		}
		finally {
			try {
				if( bfr != null )
					bfr.close();
				if( fis != null )
					fis.close();
			}
			catch(Exception e) {
				System.out.println("关闭输入流出错");
				e.printStackTrace() ;
			} 
		}
	}
	
	//add.js代码模板处理
	public void dealAddJsCode( SqlMapClient sqlMap, String path, String menuName, String funcEname) throws Exception{
		
		// Only #url# is replaced, with the same .do address as the list page; the result is saved
		// as path/add.js.
		FileReader fis = null ;
	    BufferedReader bfr = null ;
		try {
			File file = new File( Global.WEB_CODE_TEMP_ADDJS );//获取文件对象
	 		if (file.exists()) { 
	 			fis = new FileReader(file);
		        bfr = new BufferedReader(fis);
		        StringBuffer sb = new StringBuffer(); 
		        String str = ""; 
		        while ((str = bfr.readLine()) != null) {
		        	if(str.indexOf("#url#") != -1 ) { 
		                str =  str.replaceAll("#url#", "/WEB-ROOT/app/"+menuName+"/"+funcEname+".do");
		            }
		            sb.append(str + "\n") ;
		        }
		        
		        FileSaver.doSaveFile(sb.toString(), 
		        		path+"/"+"add.js", false);
	 		}
	 		else {
	 			throw new Exception( "网页代码模板文件（add.js）:" + path + "不存在！" );
	 		}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception(  e.getMessage()+" 在"+path+"下面创建add.js 失败！" );
		}
		finally {
			try {
				if( bfr != null )
					bfr.close();
				if( fis != null )
					fis.close();
			}
			catch(Exception e) {
				System.out.println("关闭输入流出错");
				e.printStackTrace() ;
			} 
		}
	}
	
	//update.js代码模板处理
	public void dealUpdateJsCode( SqlMapClient sqlMap, String path, String menuName, String funcEname, 
			HttpServletRequest request) throws Exception{
		// #FuJianCheck# declares nowAttach and isChangeAttach when attachments are on. #FuJianPar#
		// then becomes the expression '&isChangeAttach=' + isChangeAttach, or '' otherwise. The
		// second uses the variable from the first, so #FuJianCheck# must come earlier in the same
		// script scope.
		FileReader fis = null ;
	    BufferedReader bfr = null ;
		try {
			File file = new File( Global.WEB_CODE_TEMP_UPDATEJS );//获取文件对象
	 		if (file.exists()) { 
	 			fis = new FileReader(file); 
		        bfr = new BufferedReader(fis);
		        StringBuffer sb = new StringBuffer(); 
		        String str = ""; 
			    while ((str = bfr.readLine()) != null) {
				      /******************* 附件特殊处理 处理一 ***************/
			        	if( str.indexOf("#FuJianCheck#") != -1 ) {
			        		String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
			        		
			        		if( fuJianHidden != null && fuJianHidden.equals("0") ) {
			        			str = str.replaceAll("#FuJianCheck#", ""); 
			        		} else if( fuJianHidden != null && fuJianHidden.equals("1") ) {
			        			// isChangeAttach is 1 when the fuJian field's value differs from
			        			// ManageObj.oldAttach, which getEditInit stores when the form is
			        			// filled.
			        			String fuJianCheck = "var nowAttach = ManageObj.operationFormPan.findById('fuJian').value ;\n" +
			        					"var isChangeAttach = ( ManageObj.oldAttach != nowAttach ) ? 1 : 0 ;\n";
			        			str = str.replaceAll("#FuJianCheck#", fuJianCheck); 
			        		}
			        	}
			        if(str.indexOf("#url#") != -1 ) { 
		                str =  str.replaceAll("#url#", "/WEB-ROOT/app/"+menuName+"/"+funcEname+".do");
		            }
			        /******************* 附件特殊处理 处理二 ***************/
			        if(str.indexOf("#FuJianPar#") != -1 ) {
			        	String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
			        	String isChangeAttach = "''";
			        	if( fuJianHidden != null && fuJianHidden.equals("1") ) {
			        		isChangeAttach = "'&isChangeAttach=' + isChangeAttach ";
			        	}
			        	str = str.replaceAll("#FuJianPar#", isChangeAttach);
			        }  
		            sb.append(str + "\n") ;
		        }
		        FileSaver.doSaveFile(sb.toString(), 
		        		path+"/"+"update.js", false);
	 		}
	 		else {
	 			throw new Exception( "网页代码模板文件（update.js）:" + path + "不存在！" );
	 		}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception(  e.getMessage()+" 在"+path+"下面创建update.js 失败！" );
		}
		finally {
			try {
				if( bfr != null )
					bfr.close();
				if( fis != null )
					fis.close();
			}
			catch(Exception e) {
				System.out.println("关闭输入流出错");
				e.printStackTrace() ;
			} 
		}
	}
	
	
	
	//js代码：查询条件
	public String getSearchItem_1(List tabInfoList) throws Exception {
		// Lays out the search form as 5 columns of rowNum rows, filling column by column. Column 0
		// row 0 is the itime start box and column 1 row 0 the end box; the other cells take
		// columns in list order. With 8 fields (rowNum 2): column 0 holds the start date then
		// field 0, column 1 the end date then field 1, columns 2 to 4 fields 2–3, 4–5 and 6–7.
		StringBuffer sb1 = null;
		try {
			sb1 = new StringBuffer("");
			
		    int rowNum = (tabInfoList.size()-4+2)%5==0 ? (tabInfoList.size()-4+2) /5 : (tabInfoList.size()-4+2) /5+1 ; 
		    int fieldNum = 0;
			for( int i = 0 ; i < 5 ; i++ ) {//一共5列
				// Column blocks are joined with a comma and newline; the first block is not
				// preceded by one.
				if( !sb1.toString().equals("") ) {
					sb1.append(",\n");
				}
				String s = "";
				s +="{\n" +
						"columnWidth : .2,\n"+
						"layout : 'form',\n"+
						"border : false,\n"+
						"items : [ \n";
				
				// The bound j*5+i below the count stops a short last row. The count is fields plus
				// two, as in rowNum.
				for( int j = 0 ; j < rowNum && j*5+i < tabInfoList.size()-4+2; j++ ) {//一共rowNum行
					//关于内容字符串拼串
					 if( i == 0 && j == 0 ) {
						 s +="{xtype : 'datefield',\n"+
								"format : 'Y-m-d',\n" + 
								"fieldLabel : '操作时间',\n"+
								"name : 'itimeStartSearch',\n"+
								"id : 'itimeStartSearch',\n"+
								"invalidText : '日期格式不正确，应为yyyy-mm-dd',\n"+
								"anchor : '100%'\n"+
								"}";
					 } else if( i == 1 && j == 0 ) {
						 s +="{xtype : 'datefield',\n"+
							"format : 'Y-m-d',\n" + 
							"fieldLabel : '至',\n"+
							"name : 'itimeEndSearch',\n"+
							"id : 'itimeEndSearch',\n"+
							"invalidText : '日期格式不正确，应为yyyy-mm-dd',\n"+
							"anchor : '100%'\n"+
							"}";
					 } else {
					    
						String columnName = ((HashMap)(tabInfoList.get(fieldNum))).get("Field").toString().trim()  ;
						String columnComment = ((HashMap)(tabInfoList.get(fieldNum))).get("columnComment").toString().trim()  ;
						String dataType = ((HashMap)(tabInfoList.get(fieldNum))).get("data_type").toString().trim()  ;
						fieldNum++;
						// A system column takes no cell: j is decremented, so the same cell is
						// retried with the next column. fieldNum keeps advancing across columns,
						// which is how the fields spread in order.
						if( columnName.equals("id") || columnName.equals("detail") 
								|| columnName.equals("deleteFlag") || columnName.equals("itime") ) {
							j--;
							continue;
						}
						
						if( j != 0 )
							s += ",";
						// Only date and varchar produce a box. Any other data_type yields nothing,
						// though the comma before the cell is still added when j is not 0.
						if( dataType != null && dataType.equals("date") ) { //如果是时间类型
							s +="{xtype : 'datefield',\n"+
								"format : 'Y-m-d',\n" + 
								"fieldLabel : '"+columnComment+"',\n"+
								"name : '"+columnName+"Search',\n"+
								"id : '"+columnName+"Search',\n"+
								"anchor : '100%'\n"+
								"}";
						} else if( dataType != null && dataType.equals("varchar") ) { 
							s +="{xtype : 'textfield',\n"+
								"fieldLabel : '"+columnComment+"',\n"+
								"name : '"+columnName+"Search',\n"+
								"id : '"+columnName+"Search',\n"+
								"anchor : '100%'\n"+
								"}";
						}
					
					 }
				}
				s +=	" ]}\n";
				sb1.append(s);
		    }
		}
	    catch(Exception e) {
	    	// Any exception is printed, and the text built so far is returned to the caller.
	    	System.out.println("关闭输入流出错");
			e.printStackTrace() ;
		} 
		return sb1.toString();
	}
	
	//js代码：关联字段数据源
	public String getGuanLianZiDuanStore( List tabInfoList, String dataStroeUrl) throws Exception {
		// For each guanlian "1" column, emits a JsonStore named ManageObj.<column>GuanLianStore.
		// The store requests the module's .do URL with flag doGuanLian and the guanlianbiao and
		// guanlianziduan values. The name must match the store that getOperationItem's combo
		// refers to.
		StringBuffer sb = null ;
		try {
			sb = new StringBuffer("\n");
			if( tabInfoList != null && tabInfoList.size() > 0 ) {
				for( int i = 0 ; i < tabInfoList.size() ; i++ ) {            
					String guanLian = ((HashMap)(tabInfoList.get(i))).get("guanlian").toString().trim();
					if( guanLian != null && guanLian.equals("1") ) {
						String guanlianbiao = ((HashMap)(tabInfoList.get(i))).get("guanlianbiao").toString().trim();
						String guanlianbiaoziduan = ((HashMap)(tabInfoList.get(i))).get("guanlianziduan").toString().trim();
						String fieldEName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim(); 
						sb.append("ManageObj."+fieldEName+"GuanLianStore = new Ext.data.JsonStore({\n"+
			    				"url : '"+ dataStroeUrl + "',\n"+
			    				"baseParams : {\n"+
			    				"flag : 'doGuanLian',\n"+
			    				"guanLianBiao : '"+guanlianbiao+"',\n"+
			    				"guanLianZiDuan : '"+guanlianbiaoziduan+"'\n"+
			    				"},\n"+
			    				"root : 'root',\n"+
			    				"totalProperty : 'totalProperty',\n"+
			    				"fields : ['"+guanlianbiaoziduan+"']\n"+
			    				"});\n\n");
					}
				}
			}
		}
		catch (Exception ex) {
			System.out.println("关闭输入流出错");
			ex.printStackTrace();
		}
		return sb.toString();
	}
	
	//js代码：表格数据源的字段
	public String getFields( List tabInfoList, HttpServletRequest request) throws Exception {
		// Record field names for the grid store: every column, the four system ones included,
		// quoted and comma-joined. 'fuJian' is added when attachments are on. Fields title and
		// days give 'title','days','id','itime','detail','deleteFlag'.
		StringBuffer sb = null;
		try {
			sb = new StringBuffer("");
			if( tabInfoList != null && tabInfoList.size() > 0 ) {
				
				for( int i = 0 ; i < tabInfoList.size() ; i++ ) {
					 String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim();
					 if( !sb.toString().equals("") ) {
						 sb.append(",");
					 }
					 sb.append("'"+ columnName +"'");
				}
				
				/******************* 附件特殊处理 处理一 ***************/
				String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
				if( fuJianHidden != null && fuJianHidden.equals("1") ) {
					if( !sb.toString().equals("") ) {
						 sb.append(",");
					 }
					sb.append("'fuJian'");
				}
			}
		}
		catch (Exception ex) {
			System.out.println("关闭输入流出错");
			ex.printStackTrace();
		}
		return sb.toString();
	}
	
	//ibatis代码：表格数据源的字段1，td
	public String getSelectFields( List tabInfoList, HttpServletRequest request) throws Exception {
		// SELECT list for the iBATIS file: every column except id, detail, deleteFlag and itime,
		// each prefixed with a., plus a.fuJian when attachments are on. Fields title and days give
		// " a.title , a.days ".
		StringBuffer sb = null;
		try {
			sb = new StringBuffer("");
			if( tabInfoList != null && tabInfoList.size() > 0 ) {
				
				for( int i = 0 ; i < tabInfoList.size() ; i++ ) {
					 String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim();
					 if( columnName.equals("id") || columnName.equals("detail") 
							 || columnName.equals("deleteFlag") || columnName.equals("itime") )
						 continue ;
					 if( !sb.toString().equals("") ) {
						 sb.append(",");
					 }
					 sb.append(" a."+ columnName+" ");                               
				}
				
				/******************* 附件特殊处理 处理一 ***************/
				String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
				if( fuJianHidden != null && fuJianHidden.equals("1") ) {
					if( !sb.toString().equals("") ) {
						 sb.append(",");
					 }
					sb.append(" a.fuJian ");
				}
			}
		}
		catch (Exception ex) {
			System.out.println("关闭输入流出错");
			ex.printStackTrace();
		}
		return sb.toString();
	}
	
	//ibatis代码：表格数据源的字段2，insert 1
	public String getInsertColumns( List tabInfoList, HttpServletRequest request) throws Exception {
		// Insert column list. It uses the same filter and order as getInsertValues, so position n
		// of one pairs with position n of the other. For example, title,days, fuJian pairs with
		// #title#,#days#,#fuJian#.
		StringBuffer sb = null;
		try {
			sb = new StringBuffer("");
			if( tabInfoList != null && tabInfoList.size() > 0 ) {
				
				for( int i = 0 ; i < tabInfoList.size() ; i++ ) {
					 String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim();
					 if( columnName.equals("id") || columnName.equals("detail") 
							 || columnName.equals("deleteFlag") || columnName.equals("itime") )
						 continue ;
					 if( !sb.toString().equals("") ) {
						 sb.append(",");
					 }
					 sb.append(columnName+"");
				}
			}
			
			/******************* 附件特殊处理 处理一 ***************/
			String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
			if( fuJianHidden != null && fuJianHidden.equals("1") ) {
				if( !sb.toString().equals("") ) {
					 sb.append(",");
				 }
				sb.append(" fuJian ");
			}
		}
		catch (Exception ex) {
			System.out.println("关闭输入流出错");
			ex.printStackTrace();
		}
		return sb.toString();
	}
	
	//ibatis代码：表格数据源的字段3，insert 2
	public String getInsertValues( List tabInfoList, HttpServletRequest request) throws Exception {
		// iBATIS inline parameters #col# for the insert, in the same order as getInsertColumns.
		StringBuffer sb = null;
		try {
			sb = new StringBuffer("");
			if( tabInfoList != null && tabInfoList.size() > 0 ) {
				
				for( int i = 0 ; i < tabInfoList.size() ; i++ ) {
					 String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim();
					 if( columnName.equals("id") || columnName.equals("detail") 
							 || columnName.equals("deleteFlag") || columnName.equals("itime") )
						 continue ;
					 if( !sb.toString().equals("") )
						 sb.append(",");
					 sb.append("#"+columnName+"#");
				}
				/******************* 附件特殊处理 处理一 ***************/
				String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
				if( fuJianHidden != null && fuJianHidden.equals("1") ) {
					if( !sb.toString().equals("") ) {
						 sb.append(",");
					 }
					sb.append("#fuJian#");
				}
			}
		}
		catch (Exception ex) {
			System.out.println("关闭输入流出错");
			ex.printStackTrace();
		}
		return sb.toString();
	}
	
	//ibatis代码：表格数据源的字段4，Update
	public String getUpdateSets( List tabInfoList, HttpServletRequest request) throws Exception {
		// SET list col=#col# for the same columns. With attachments the fuJian assignment, comma
		// included, sits inside an isNotEmpty element, so an update changes fuJian only when a
		// value was sent. The result reads title=#title#<isNotEmpty prepend=""
		// property="fuJian">,fuJian=#fuJian#</isNotEmpty>.
		StringBuffer sb = null;
		try {
			sb = new StringBuffer("");
			if( tabInfoList != null && tabInfoList.size() > 0 ) {
				
				for( int i = 0 ; i < tabInfoList.size() ; i++ ) {
					 String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim();
					 if( columnName.equals("id") || columnName.equals("detail") 
							 || columnName.equals("deleteFlag") || columnName.equals("itime") )
						 continue ;
					 if( !sb.toString().equals("") )
						 sb.append(",");
					 sb.append( columnName+"=#" + columnName + "#");
				}
			}
			
			/******************* 附件特殊处理 处理一 ***************/
			String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
			if( fuJianHidden != null && fuJianHidden.equals("1") ) {
				sb.append("<isNotEmpty prepend=\"\" property=\"fuJian\">"); 
				// The buffer is never empty here because the opening tag was just appended, so the
				// comma is always written.
				if( !sb.toString().equals("") )
					sb.append(",");
				sb.append("fuJian=#fuJian#");
				sb.append("</isNotEmpty>");
			}
			
		}
		catch (Exception ex) {
			System.out.println("关闭输入流出错");
			ex.printStackTrace();
		}
		return sb.toString();
	}
	
	//js代码：表格列的集合
	public String getColumns( List tabInfoList, HttpServletRequest request) throws Exception {
		// Each entry starts with ", {", so the template's column array must already hold an
		// element before the marker. System columns are left out, and each header shows the column
		// comment in blue.
		StringBuffer sb = null;
		try {
			sb = new StringBuffer("");
			if( tabInfoList != null && tabInfoList.size() > 0 ) {
				for( int i = 0 ; i < tabInfoList.size() ; i++ ) {
					 //columnName字段，columnComment字段描述
					 String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim();
					 String columnComment = ((HashMap)(tabInfoList.get(i))).get("columnComment").toString().trim();
					 if( columnName.equals("id") || columnName.equals("detail") 
							 || columnName.equals("deleteFlag") || columnName.equals("itime") )
							 continue ;
					 sb.append(", {\n"+
					    	"header : '<font color=\"blue\">"+columnComment+"</font>',\n"+
							"width : 60,\n"+
							"align : 'center',\n"+
							"sortable : true,\n"+
							"dataIndex : '"+columnName+"'\n"+
							"} \n");
				}
			}
		}
		catch (Exception ex) {
			System.out.println("关闭输入流出错");
			ex.printStackTrace();
		}
		return sb.toString();
	}
	
	//js代码：表格数据源参数
	public String getSearchBaseParams( List tabInfoList) throws Exception {
		// Copies each search box value into the store's baseParams, finding the box by its
		// <col>Search id from getSearchItem_1. The two itime date boxes are not included here.
		StringBuffer sb = null;
		try {
			sb = new StringBuffer("");
			if( tabInfoList != null && tabInfoList.size() > 0 ) {
				for( int i = 0 ; i < tabInfoList.size() ; i++ ) { 
					 String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim();
					 if( columnName.equals("id") || columnName.equals("detail") 
							 || columnName.equals("deleteFlag") || columnName.equals("itime") )
							 continue ;
					 sb.append("ManageObj.dataStore.baseParams."+columnName +"Search" + " = document.all."+ columnName+"Search.value; \n");
				}
			}
		}
		catch (Exception ex) {
			System.out.println("关闭输入流出错");
			ex.printStackTrace();
		}
		return sb.toString();
	}
	
	//js代码：编辑表单项
	public String getOperationItem( List tabInfoList, HttpServletRequest request) throws Exception {
		// Builds the edit-form items, one full-width row per column except the system ones.
		// guanlian "0" gives a date or text field, with no xtype for other data_types. bitian "1"
		// adds a red star and allowBlank false, zhidu "1" makes the field read-only, and a
		// non-empty morenzhi sets a default value. guanlian "1" gives a required, non-editable
		// combo on the matching store.
		StringBuffer sb = null;
		try {
			sb = new StringBuffer("");
			if( tabInfoList != null && tabInfoList.size() > 0 ) {
				for( int i = 0 ; i < tabInfoList.size() ; i++ ) { 
					 String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim();
					 String columnComment = ((HashMap)(tabInfoList.get(i))).get("columnComment").toString().trim();
					 String dataType = ((HashMap)(tabInfoList.get(i))).get("data_type").toString().trim();//数据类型
					 String biTian = ((HashMap)(tabInfoList.get(i))).get("bitian").toString().trim();//是否必填
					 String zhiDu = ((HashMap)(tabInfoList.get(i))).get("zhidu").toString().trim();//是否只读
					 String moRenZhi = ((HashMap)(tabInfoList.get(i))).get("morenzhi").toString().trim();//默认值
					 if( columnName.equals("id") || columnName.equals("detail") 
							 || columnName.equals("deleteFlag") || columnName.equals("itime") )
							 continue ;
					 if( !sb.toString().equals("") )
						 sb.append(",");
					 
					 String guanLian = ((HashMap)(tabInfoList.get(i))).get("guanlian").toString().trim();
					 if( guanLian != null && guanLian.equals("0") ) {//非关联字段
						 String content = "{\ncolumnWidth : 1,\n"+
								"layout : 'form',\n"+
								"border : false,\n"+
								"items : [ {\n";
						 if( dataType != null && dataType.equals("date") ) { //如果是时间类型
							 content += "xtype : 'datefield',\n";
							 content += "format : 'Y-m-d',\n";
								
						 } else if( dataType != null && dataType.equals("varchar") ) { 
							 content += "xtype : 'textfield',\n";
						 }
						String fontColor = "";
						String allowBlank = "true";
						if( biTian != null && biTian.equals("1") ) {
							 fontColor = "<font color=\"red\">*</font>&nbsp;";
							allowBlank = "false";
						}
						String readOnly = "";
						if( zhiDu != null && zhiDu.equals("1") ) {
							readOnly = "readOnly:true,\n";
						}
						String value = "";
						if( moRenZhi != null && !moRenZhi.equals("") ) {
							value = "value:'"+moRenZhi+"',\n";
						}
						content +=  "fieldLabel : '"+fontColor+"&nbsp;"+columnComment+"',\n"+
									"name : '"+columnName+"',\n"+
									"id : '"+columnName+"',\n"+
									"anchor : '95%',\n"+readOnly+value+
									"allowBlank : "+allowBlank+"\n"+
									"}]} \n";
						sb.append(content);
					 } else if( guanLian != null && guanLian.equals("1") ) {
						 // The combo shows and submits guanlianziduan values. Its hiddenName
						 // <col>Hidd is the request parameter that the generated add and update
						 // code reads.
						 String guanlianziduan = ((HashMap)(tabInfoList.get(i))).get("guanlianziduan").toString().trim();
						 String guanLianStr = 
							 "{\ncolumnWidth : 1,\n"+
							 "layout : 'form',\n"+
							 "border : false,\n"+
							 "items : [ {\n"+
							 "xtype : 'combo',\n"+
							 "fieldLabel : '<font color=\"red\">*</font>&nbsp;"+columnComment+"',\n"+
							 "store : ManageObj."+columnName+"GuanLianStore,\n"+
							 "valueField : '"+guanlianziduan+"',\n"+
							 "displayField : '"+guanlianziduan+"',\n"+
							 "mode : 'remote',\n"+
							 "forceSelection : true,\n"+
							 "hiddenName : '"+columnName+"Hidd',\n"+
							 "triggerAction : 'all',\n"+
							 "editable : false,\n"+
							 "name : '"+columnName+"',\n"+
							 "id : '"+columnName+"',\n"+
							 "anchor : '95%',\n"+
							 "allowBlank : false\n"+
							 "}]} \n";
						 sb.append(guanLianStr);
					 }
					 
				}
				
				/******************* 附件特殊处理 处理一 *******************/
				String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
				if( fuJianHidden != null && fuJianHidden.equals("1") ) {
					if( !sb.toString().equals("") ) {
						 sb.append(",");
					 }
					// The attachment item switches on the page variable flag: a label in view
					// mode, a file-upload field otherwise.
					sb.append("{\ncolumnWidth : 1,\n"+
							 "layout : 'form',\n"+
							 "border : false,\n"+
							 "items : [ {\n"+
							 "xtype : (flag == 'view') ? 'label' : 'fileuploadfield',\n"+
							 "style : (flag == 'view') ? 'margin-left:0px;padding-top:3px;padding-bottom:3px;' : 'margin-left:0px;',\n"+
							 "fieldLabel : (flag == 'view') ? '' : '附件',\n"+
							 "name : 'fuJian',\n"+
							 "id : 'fuJian',\n"+
							 "anchor : '95%',\n"+
					         "buttonText : '浏览'\n"+
							 "}]} \n");
				} 
			}
		}
		catch (Exception ex) {
			System.out.println("关闭输入流出错");
			ex.printStackTrace();
		}
		return sb.toString();
	}
	
	//js代码：编辑初始值
	public String getEditInit( List tabInfoList, HttpServletRequest request) throws Exception {
		// Copies each non-system column from the chosen grid row into the form field with the same
		// id. With attachments, view mode shows a link whose text is the part after the last '/',
		// so /UploadFile/a/b.pdf gives b.pdf. Edit mode sets the field value, and oldAttach keeps
		// the original for update.js to compare.
		StringBuffer sb = null;
		try {
			sb = new StringBuffer("");
			if( tabInfoList != null && tabInfoList.size() > 0 ) {
				for( int i = 0 ; i < tabInfoList.size() ; i++ ) { 
					 String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim();
					 if( columnName.equals("id") || columnName.equals("detail") 
							 || columnName.equals("deleteFlag") || columnName.equals("itime") )
							 continue ;
					 sb.append("ManageObj.operationFormPan.findById('"+columnName +"').value"
							 + " = ManageObj.dataGridPan.getStore().getAt(rowIndex).get('"+columnName+"');\n");
				}
				
				/******************* 附件特殊处理 处理一 ***************/
				String fuJianHidden = request.getParameter("fuJianHidden");//是否包含附件
				if( fuJianHidden != null && fuJianHidden.equals("1") ) {
					sb.append("var attachVal = ManageObj.dataGridPan.getStore().getAt(rowIndex).get('fuJian');\n"+
							"if (flag == 'view') {\n"+
							"var fileName = attachVal.substring(attachVal.lastIndexOf(\"/\") + 1);\n"+
							"ManageObj.operationFormPan.findById('fuJian').html = \"<a style='padding-left:0px;margin-left:4px;' href=\" + attachVal + \">\" + fileName + \"</a>\";\n"+
							"} else {\n"+
							"ManageObj.operationFormPan.findById('fuJian').value = attachVal;\n"+
							"}\n"+
							"ManageObj.oldAttach = ManageObj.dataGridPan.getStore().getAt(rowIndex).get('fuJian');");
				}
			}
		} 
		catch (Exception ex) {
			System.out.println("关闭输入流出错");
			ex.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * 获取数据库表相关信息
	 * @param sqlMap
	 * @param tableName
	 * @return
	 * @throws Exception
	 */
	public List doGetFuncTabInfo( SqlMapClient sqlMap, String tableName, HttpServletRequest request) throws Exception {
		 // Builds the column list from the request's json parameter, not from the database;
		 // tableName appears only in the error message. id, itime, detail and deleteFlag are
		 // appended after the json rows in that order, which the size-4 arithmetic and the
		 // generators' skip lists rely on. Each gets guanlian "0" and empty bitian, zhidu and
		 // morenzhi, so the generators read them without nulls.
		 try {
			String json = request.getParameter("json");
			List jsonAl = JsonUtil.formatJson2HashMap(json); 
			HashMap  map = new HashMap();
			map.put("Field", "id");
			map.put("data_type", "int");
			map.put("tongji", "0");
			map.put("guanlian", "0");
			map.put("columnComment", "Id");
			map.put("bitian", "");
			map.put("zhidu", "");
			map.put("morenzhi", "");
			// Appending to the parsed list means each caller gets its own freshly parsed list with
			// one set of system entries.
			jsonAl.add(map);
			HashMap  map1 = new HashMap();
			map1.put("Field", "itime");
			map1.put("data_type", "varchar");
			map1.put("tongji", "0");
			map1.put("guanlian", "0");
			map1.put("columnComment", "创建时间");
			map1.put("bitian", "");
			map1.put("zhidu", "");
			map1.put("morenzhi", "");
			jsonAl.add(map1);
			HashMap  map2 = new HashMap();
			map2.put("Field", "detail");
			map2.put("data_type", "varchar");
			map2.put("tongji", "0");
			map2.put("guanlian", "0");
			map2.put("columnComment", "备注");
			map2.put("bitian", "");
			map2.put("zhidu", "");
			map2.put("morenzhi", "");
			jsonAl.add(map2);
			HashMap  map3 = new HashMap();
			map3.put("Field", "deleteFlag");
			map3.put("data_type", "int");
			map3.put("tongji", "0");
			map3.put("guanlian", "0");
			map3.put("columnComment", "删除标识（0：正常；1：删除）");
			map3.put("bitian", "");
			map3.put("zhidu", "");
			map3.put("morenzhi", "");
			jsonAl.add(map3);
	     	return jsonAl;
		 }
		 catch(Exception e) {
			e.printStackTrace();
			throw new Exception( "获取数据库表格： " + tableName + "字段信息失败！");
		}
	}
	
	/********************* 特殊功能模块部分 ******************/
	//1 处理功能模块中系统管理员问题
	/**
	 * 给系统管理员新增当前菜单
	 * @param menuId
	 * @param sqlMap
	 * @throws Exception
	 */
	public void doAddMenu2Admin( int menuId, SqlMapClient sqlMap ) throws Exception {
		// Grants menu row menuId to every user that SystemManage.selectAdminList returns, with one
		// SystemManage.insertUserMenu per user. The map keeps menu_id and overwrites user_id on
		// each pass. No admins means no grants and no error.
		try {
			List adminList = sqlMap.queryForList("SystemManage.selectAdminList") ; 
			if( adminList != null && adminList.size() > 0 ) {
				HashMap where = new HashMap();
				where.put("menu_id", menuId);
				for( int i = 0 ; i < adminList.size() ; i++ ) {
					where.put("user_id", Integer.parseInt(((HashMap)(adminList.get(i))).get("id").toString() ));
					sqlMap.insert("SystemManage.insertUserMenu", where);
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(  "给系统管理员新增当前菜单失败！") ;
		}
	}
	//2 Spring和Ibatis配置文件处理
	/**
	    * 生成Ibatis配置文件
	    * @param path
	    * @throws Exception
	    */
	public void dealIbatisConfigCode( SqlMapClient sqlMap, String path, String menuName, String funcEname, HttpServletRequest request) throws Exception{
		// Fills the iBATIS template named by Global.CONFIG_CODE_IBATIS. The namespace is the
		// capitalised class name and the table is the funcTable parameter. The select, condition,
		// insert and update pieces come from the helper methods. The result is saved as
		// WEB-INF/config/ibatis/Name.xml and then registered by insertSqlMapConfig;
		// deleteIbatisConfig removes both.
		FileReader fis = null ;
	    BufferedReader bfr = null ; 
		try { 
			File file = new File( Global.CONFIG_CODE_IBATIS );//获取文件对象
	 		if (file.exists()) {
	 			fis = new FileReader(file);
		        bfr = new BufferedReader(fis);
		        StringBuffer sb = new StringBuffer(); 
		        String str = ""; 
		        String fileName = String.valueOf(funcEname.charAt(0)).toUpperCase() + funcEname.substring(1);
		        
		        //名称空间，选取字段部分(result-tr)，表名部分（FROM之后）<where>
		        String funcTable = request.getParameter("funcTable"); 
		        
		        List tabInfoList = doGetFuncTabInfo(sqlMap, funcEname, request);
		      
				while ((str = bfr.readLine()) != null) {
		        	
		        	if( str.indexOf("#namespace#") != -1 ) { 
		        		str = str.replaceAll("#namespace#", fileName);
		        	}
		        	
		        	if( str.indexOf("#selecteListField#") != -1 ) { 
		        		//选取字段部分(select)
		        		str = str.replaceAll("#selecteListField#", getSelectFields(tabInfoList, request));
		        	}
		        	
		        	// The table name comes from funcTable rather than funcEname, which lets copy
		        	// modules keep reading the table they were copied from.
		        	if( str.indexOf("#tablename#") != -1 ) { 
		        		//表名部分（FROM之后）<where>
		        		str = str.replaceAll("#tablename#", funcTable);
		        	}
		        	
		        	if( str.indexOf("#selecteListTemp#") != -1 ) { 
		        		//查询条件
		        		str = str.replaceAll("#selecteListTemp#", getSelecteListCount(tabInfoList));
		        	}

                    if( str.indexOf("#inserField1#") != -1 ) { 
		        		str = str.replaceAll("#inserField1#", getInsertColumns(tabInfoList, request));
		        	}
                    
                    if( str.indexOf("#inserField2#") != -1 ) { 
		        		str = str.replaceAll("#inserField2#", getInsertValues(tabInfoList, request));
		        	}
                    
                    if( str.indexOf("#setField#") != -1 ) { 
		        		str = str.replaceAll("#setField#", getUpdateSets(tabInfoList, request));
		        	}
                    
		            sb.append(str + "\n") ;
		        }
		        System.out.println("===="+path+"WEB-INF/config/ibatis/"+fileName  + ".xml");
		        FileSaver.doSaveFile(sb.toString(), 
		        		path+"WEB-INF/config/ibatis/"+fileName  + ".xml", false);
		        // Registration runs only after Name.xml has been saved, so SqlMapConfig never
		        // names a file this call failed to write.
		        insertSqlMapConfig(path, fileName);
	 		}
	 		else {
	 			throw new Exception( "ibaits代码模板文件（xml）:" + path + "不存在！" );
	 		}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception(  e.getMessage()+" 在"+path+"下面创建"+funcEname+".xml 失败！" );
		}
		finally {
			try {
				if( bfr != null )
					bfr.close();
				if( fis != null )
					fis.close();
			}
			catch(Exception e) {
				System.out.println("关闭输入流出错");
				e.printStackTrace() ;
			} 
		}
	}
	/**
	    * 处理Spring配置文件
	    * @param path
	    * @throws Exception
	    */
	public void dealSpringConfigCode(String path, String menuName, String funcEname) throws Exception{
		// Adds a URL mapping and a bean. For hr and leave, the key /WEB-ROOT/app/hr/leave.do maps
		// to bean id LEAVE, of class app.hr.leave.Leave. Only the first #ne1# line and the first
		// #ne2# line are used. In the .txt template the new entry goes before the marker, which is
		// kept for the next function; in the live xml the marker is replaced by the entry alone.
		FileReader fis = null ;
	    BufferedReader bfr = null ; 
		try {
			File file = new File( Global.CONFIG_CODE_SPRING );//获取文件对象
	 		if (file.exists()) {
	 			fis = new FileReader(file);
		        bfr = new BufferedReader(fis);
		        StringBuffer sb = new StringBuffer();
		        StringBuffer sb1 = new StringBuffer();
		        String str = "", str1 = "";
		        int index1 = 0, index2 = 0;
		        String fileName = String.valueOf(funcEname.charAt(0)).toUpperCase() + funcEname.substring(1);
		        while ((str = bfr.readLine()) != null) {
		            if (str.indexOf("#ne1#") != -1 && index1 == 0) {
		            	str1 = str.replaceAll("#ne1#", "<prop key=\"/WEB-ROOT/app/" + menuName + "/" + funcEname + ".do\">"
		        				+ funcEname.toUpperCase() + "</prop> \n");
		            	str = str.replaceAll("#ne1#", "<prop key=\"/WEB-ROOT/app/" + menuName + "/" + funcEname + ".do\">"
		            			+ funcEname.toUpperCase() + "</prop> \n" + "#ne1#" + "\n");
		            	
		            	// index1 and index2 make any later marker lines pass through unchanged to
		            	// both outputs.
		            	index1++;
		            }
		            else if(str.indexOf("#ne2#") != -1 && index2 == 0) {
		            	str1 = str.replaceAll("#ne2#", "<bean id=\""+ 
		            			funcEname.toUpperCase() +"\" class=\"app."+ menuName +"."+ funcEname +"." + fileName + "\"></bean> \n");
		            	str = str.replaceAll("#ne2#", "<bean id=\""+ 
		            			funcEname.toUpperCase() +"\" class=\"app."+ menuName +"."+ funcEname +"." + fileName + "\"></bean> \n"
		            			 + "#ne2#" + "\n");
		            	
		            	index2++;
		            }
		            else 
		            	str1 = str;
		            sb.append(str + "\n");
		            sb1.append(str1 +"\n");
		        }
		        FileSaver.doSaveFile(sb.toString(), 
		        		path+"WEB-INF/config/codeTemp/config/spring/spring-bean-4-velocity.txt", false);
		        FileSaver.doSaveFile(sb1.toString(), 
		        		path+"WEB-INF/config/spring/spring-bean-4-velocity.xml", false);
	 		}
	 		else {
	 			throw new Exception( "spring spring-bean-4-velocity.xml 代码模板文件（txt）:" + path + "不存在！" );
	 		}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Exception(  e.getMessage()+" 在"+path+"/WEB-INF/config/spring下面创建spring-bean-4-velocity.xml失败！" );
		}
		finally {
			try {
				if( bfr != null )
					bfr.close();
				if( fis != null )
					fis.close();
			}
			catch(Exception e) {
				System.out.println("关闭输入流出错");
				e.printStackTrace() ;
			}
		}
	}

	/**
	 * Builds one isNotEmpty block per non-system column that adds a like test on a.<col> when
	 * <col>Search is given. titleSearch x adds a.title like concat('%', 'x', '%'). The property
	 * names match the where keys emitted for #doGetJsonStore_1#.
	 */
	public String getSelecteListCount(List tabInfoList) throws Exception {
		StringBuffer sb = null ;
		try { 
			sb = new StringBuffer("");
			if( tabInfoList != null && tabInfoList.size() > 0 ) {
				 for( int i = 0 ; i < tabInfoList.size() ; i++ ) { 
					 String columnName = ((HashMap)(tabInfoList.get(i))).get("Field").toString().trim();
					 if( columnName.equals("id") || columnName.equals("detail") 
							 || columnName.equals("deleteFlag") || columnName.equals("itime") )
							 continue ;
					 sb.append("<isNotEmpty prepend=\"and\" property=\""+columnName+"Search\">\n"+
					 	       "a."+columnName+" like concat('%', #"+columnName+"Search#, '%') \n"+
					 		   "</isNotEmpty>\n");
				 }
			} 
		}
		catch (Exception ex) {
			System.out.println("关闭输入流出错");
			ex.printStackTrace() ;
		}
		return sb.toString();
	}
	
	public void insertSqlMapConfig( String path, String fileName ) throws Exception {
		FileReader fis = null ;
	    BufferedReader bfr = null ;
	    try {
	    	File file = new File( Global.CONFIG_CODE_IBATIS_SQLMAPCONFIG );//获取文件对象
	    	if (file.exists()) {
	    		fis = new FileReader(file);
				bfr = new BufferedReader(fis);
			    StringBuffer sb = new StringBuffer();
			    StringBuffer sb1 = new StringBuffer(); 
			    String str = "" ;
			    String str1 = "" ;
			    int index = 0 ;
		        while ((str = bfr.readLine()) != null) {
		        	if( str.indexOf("#ne#") != -1 && index == 0 ){
		        		// In a replaceAll replacement a dollar sign starts a group reference. The
		        		// escaped dollar makes the output hold the literal text ${SqlMapPath}.
		        		str1 = str.replaceAll("#ne#", "<sqlMap url=\"file:///\\${SqlMapPath}/"+ fileName +".xml\" /> \n");
		        		str = str.replaceAll("#ne#", "<sqlMap url=\"file:///\\${SqlMapPath}/"+ fileName +".xml\" /> \n" + "#ne#" + "\n"); 
		        		index++;
		        		sb1.append(str1 + "\n");
		        	} else 
		        		sb1.append(str + "\n");
		        	sb.append(str + "\n");
		        }
		        FileSaver.doSaveFile(sb.toString(), 
		        		path+"WEB-INF/config/codeTemp/config/ibatis/SqlMapConfig.txt", false);
		        FileSaver.doSaveFile(sb1.toString(), 
		        		path+"WEB-INF/config/ibatis/SqlMapConfig.xml", false);
	    	} else 
	        	throw new Exception( "ibaits SqlMapConfig 代码模板文件（txt）:" + path + "不存在！" );
	    } catch(Exception e) {
		   e.printStackTrace();
		   throw new Exception(  e.getMessage()+" 在"+path+"下面创建SqlMapConfig.xml 失败！" );
	    } finally {
	    	try { 
		    	   if( bfr != null )
			   		bfr.close();
		    	   if( fis != null )
			   		fis.close();
		    } catch(Exception e) {
		   		System.out.println("关闭输入流出错");
		   		e.printStackTrace() ;
		   }
	    }
	}
	
	/************* 卸载代码模块 ***************/
	public ModelAndView doUninstall(SqlMapClient sqlMap,HttpServletRequest request, HttpServletResponse response) 
	   throws Exception {
		// Packages the application. sql, src, UploadFile, WEB-INF and WEB-ROOT are copied with
		// xcopy into backup/<time> and setup/<time>. The setup copy then loses the designer and
		// development files and gains files from resource. time has the form yyyyMMddHHmmss, so
		// each run works in new folders. The backup copy is not changed after copying.
		PrintWriter pw = null;
		try {
			response.setCharacterEncoding("utf-8");
	        pw = response.getWriter();
	        System.out.println("====复制开始====");
	        String appRootPath = Global.getAppRootPath();
	        // The backup and setup parents are created only when missing; the timestamped
	        // subfolders below are created on every run.
	        File backupFile = new File(appRootPath + "backup"); 
	        if( !backupFile.exists() ) 
		    	 backupFile.mkdir();
		     
		     File setupFile = new File(appRootPath + "setup");
		     if( !setupFile.exists() )
		    	 setupFile.mkdir();
	        
		     //获取当前系统时间
		     String time = DateUtil.parse(new Date(), "yyyyMMddHHmmss");
		     File newFile = new File(appRootPath + "backup/"+ time );
		     newFile.mkdir();
		     File newFile1 = new File(appRootPath + "setup/"+ time );
		     newFile1.mkdir();
		     
		     // Turns the root into a Windows path for xcopy. The replacement literal holds four
		     // backslashes, which replaceAll reads as two literal ones, so each forward slash
		     // becomes a pair of backslashes. Dropping the last character and adding one backslash
		     // leaves that trailing pair in place.
		     appRootPath = appRootPath.replaceAll("/", "\\\\\\\\"); 
		     appRootPath = appRootPath.substring(0,appRootPath.length()-1) + "\\";
		     //复制文件夹到backup和setup下
			 String[] files = {"sql","src","UploadFile","WEB-INF","WEB-ROOT"};
			 for( int i = 0 ; i < files.length ; i++ ) {
				 File f = new File(appRootPath+"backup\\"+ time + "\\"+ files[i] );
				 // xcopy runs only when mkdir succeeds, which means the target folder is new. The
				 // /s, /e and /h switches copy subfolders, empty folders and hidden files.
				 if( f.mkdir() ) { 
					 String order = "xcopy "+appRootPath+files[i]+" "+ appRootPath+"backup\\"+ time + "\\"+ files[i]+"/s/e/h";
					 processOrder(order);
					 System.out.println("执行完了====" + order );
				 }
				 //以下是处理setup文件夹
				 f = new File(appRootPath+"setup\\"+ time + "\\"+ files[i] );
				 if( f.mkdir() ) { 
					 String order = "xcopy "+appRootPath+files[i]+" "+ appRootPath+"setup\\"+ time + "\\"+ files[i]+"/s/e/h";
					 processOrder(order);
					 
					 System.out.println("执行完了====" + order );
				 }
			}
			 //文件夹处理
			 Thread.sleep(5000);
			 System.out.println("====复制完成====");
			 //删除文件夹
			 File f = new File(appRootPath+"setup\\"+ time + "\\WEB-ROOT\\app\\sysManage\\diy" );
			 // Removing the designer's own pages and then its Diy.xml mapping takes the module
			 // generator out of the setup copy.
			 FileUtil.deleteDir(f);
			 
			 Thread.sleep(1000);
			 //删除Ibatis配置文件
			 f = new File(appRootPath+"setup\\"+ time + "\\WEB-INF\\config\\ibatis\\Diy.xml" );
			 f.delete();
			 Thread.sleep(1000);
			 //删除xml中Diy选项
			 removeDiyFromSqlMapConfig(appRootPath, time);
			 Thread.sleep(1000);
			 // Both helpers rewrite the copied config files in setup/<time>, leaving the running
			 // application's files as they are.
			 removeDiyFromSpringConfig(appRootPath, time);
			 //删除文件夹
			 Thread.sleep(1000);
			 f = new File(appRootPath+"setup\\"+ time + "\\WEB-INF\\config\\ant" );
			 FileUtil.deleteDir(f);
			 //删除文件夹
			 Thread.sleep(1000);
			 f = new File(appRootPath+"setup\\"+ time + "\\WEB-INF\\config\\codeTemp" );
			 FileUtil.deleteDir(f);
			 //删除文件
			 Thread.sleep(1000);
			 f = new File(appRootPath+"setup\\"+ time + "\\src\\log4j.properties" );
			 f.delete();
			 //删除文件
			 Thread.sleep(1000);
			 f = new File(appRootPath+"setup\\"+ time + "\\WEB-INF\\classes\\log4j.properties" );
			 f.delete();
			 
			 //删除日志文件夹
			 Thread.sleep(1000);
			 f = new File(appRootPath+"setup\\"+ time + "\\WEB-INF\\config\\log4j" );
			 FileUtil.deleteDir(f);
			 
			 //用resource中的login.html替换login.html
			 Thread.sleep(1000);
			 f = new File(appRootPath+"setup\\"+ time + "\\WEB-ROOT\\app\\login\\style1\\login.html" );
			 f.delete();
			 Thread.sleep(1000);
			 // The copied login.html is deleted first and then replaced by
			 // resource/html/login.html.
			 processOrder("xcopy "+appRootPath+"\\resource\\html\\login.html"+" "+ appRootPath+"setup\\"+ time +"\\WEB-ROOT\\app\\login\\style1"+"/s/e/h");
			 
			   
			 //写文本文件
			 Thread.sleep(1000);
			 String time1 = DateUtil.parse(new Date(), "yyyy-MM-dd");
			 // A fixed text, followed by @@ and today's date in yyyy-MM-dd form, is written to the
			 // file named in this path.
			 String key = "LICENSE_KEY_PLACEHOLDER@@"+time1;
			 FileSaver.doSaveFile(key, appRootPath+"setup\\"+ time +"\\WEB-ROOT\\skin\\images\\default\\grid\\page-down.g1f", false);
			   
			 //替换 commons-zutil-0.1.jar
			 Thread.sleep(1000);
			 f = new File(appRootPath+"setup\\"+ time + "\\WEB-INF\\lib\\commons-zutil-0.1.jar" );
			 f.delete();
			 Thread.sleep(1000);
			 // The jar in lib is deleted and copied again from resource/lib, and a second jar from
			 // resource/lib is added beside it.
			 processOrder("xcopy "+appRootPath+"\\resource\\lib\\commons-zutil-0.1.jar"
					  +" "+ appRootPath+"setup\\"+ time +"\\WEB-INF\\lib"+"/s/e/h");
			 Thread.sleep(1000);
			 processOrder("xcopy "+appRootPath+"\\resource\\lib\\commons-yloader-0.1.jar"
					  +" "+ appRootPath+"setup\\"+ time +"\\WEB-INF\\lib"+"/s/e/h");
			   
			 //删除标签库文件夹
			 f = new File(appRootPath+"setup\\"+ time + "\\WEB-INF\\config\\tlds" );
			 FileUtil.deleteDir(f);
			 System.out.println("====卸载完成====");
			 pw.write("{success:true,msg:'卸载成功！'}" );
		}
		catch (Exception ex) {
			// Failures get a fixed reply text; folders and files created before the failure
			// remain.
			pw.write("{success:false,msg:'卸载失败！'}" );
			ex.printStackTrace();
			throw new Exception(  ex.getMessage() );
		}
		finally {
	    	if( pw != null )
	    		pw.close() ;
	    }
		return null;
	}
	/**
	 * Runs one command through Runtime.exec and waits for it. Runtime.exec(String) splits the
	 * command on whitespace, so the paths must not contain spaces. Two threads read and discard
	 * the output and error streams so the child does not stall on a full pipe. waitFor returns
	 * when the child exits, and destroy then releases it.
	 */
	public void processOrder(String order) throws Exception {
		try { 
			 Thread.sleep(1000);
			 final Process p = Runtime.getRuntime().exec( order );
			 final InputStream is1 = p.getInputStream();//控制台的输出信息作为输入流
	         final InputStream is2 = p.getErrorStream();//控制台的错误信息作为输入流
	         // The output reader runs on its own thread so draining both streams does not block
	         // the waitFor below.
	         new Thread() {//一个线程用于处理控制台的输出信息
	            public void run() {
	               BufferedReader br1 = new BufferedReader(new InputStreamReader(is1));
	               try {
	                  String line1 = null ;
	                  while((line1=br1.readLine())!=null){
		              }
	               }
	               catch(IOException e){
	                  e.printStackTrace();
		              
	               }
	               finally{
	                  try{
	                    is1.close();
		              }
	                  catch(IOException e){
	                    e.printStackTrace();
		              }
	               }
	             }
	         }.start();
	         new Thread() {//一个线程用于处理控制台的错误信息
                public void run() {
                      BufferedReader br2 = new BufferedReader(new InputStreamReader(is2));
		              try{
		                 String line2 = null ;
		                 while((line2=br2.readLine())!=null){
		              }
		        }
                catch(IOException e){
                   e.printStackTrace();
	            }
                finally{
                  try{
                      is2.close();
		            }
		        catch(IOException e){
		            e.printStackTrace();
		        }
		     }
	      }
	 }.start();
	      p.waitFor();
	      p.destroy();
	      System.out.println("执行完了====" + order );
	    }
	    catch(Exception e) {
		 e.printStackTrace();
		 throw e;
	    }
	}
	/**
	 * Rewrites setup/<time>'s SqlMapConfig.xml without any line containing Diy.xml; a missing file
	 * is skipped silently.
	 */
	public void removeDiyFromSqlMapConfig( String appRootPath, String time ) throws Exception {
		FileReader fis = null ;
	    BufferedReader bfr = null ; 
	    try {
	    	File file = new File( appRootPath+"setup\\"+ time + "\\WEB-INF\\config\\ibatis\\SqlMapConfig.xml" );//获取文件对象
	    	if (file.exists()) {
	    		fis = new FileReader(file);
				bfr = new BufferedReader(fis);
				StringBuffer sb = new StringBuffer();
				String str = "" ; 
				while ((str = bfr.readLine()) != null) {
			       // Lines are dropped entirely rather than blanked, unlike deleteIbatisConfig.
			       if( str.indexOf("Diy.xml") == -1 )
			    	   sb.append(str + "\n");
			    }
				FileSaver.doSaveFile(sb.toString(), 
						appRootPath+"setup\\"+ time + "\\WEB-INF\\config\\ibatis\\SqlMapConfig.xml", false);
			     
	    	}
	    }
	    catch(Exception e) {
		   e.printStackTrace();
			throw new Exception(  e.getMessage() + 
					" 处理 \\WEB-INF\\config\\ibatis\\SqlMapConfig.xml失败！" );
	    }
	    finally {
	    	try { 
		    	   if( bfr != null )
			   		bfr.close();
		    	   if( fis != null )
			   		fis.close();
		    } catch(Exception e) {
		   		System.out.println("关闭输入流出错");
		   		e.printStackTrace() ;
		   }
		}
	}
	/**
	 * Rewrites the copied Spring xml without any line that contains DIY, matched case-sensitively;
	 * a missing file is skipped silently.
	 */
	public void removeDiyFromSpringConfig( String appRootPath, String time ) throws Exception {
		FileReader fis = null ;
	    BufferedReader bfr = null ;
	    try {
	    	File file = new File( appRootPath + "setup\\"+ time + "\\WEB-INF\\config\\spring\\spring-bean-4-velocity.xml" );//获取文件对象
	    	if (file.exists()) {
	    		fis = new FileReader(file);
				bfr = new BufferedReader(fis);
				StringBuffer sb = new StringBuffer();
				String str = "" ; 
				while ((str = bfr.readLine()) != null) {
			       if( str.indexOf("DIY") == -1 )
			    	   sb.append(str + "\n");
			    }
				FileSaver.doSaveFile(sb.toString(), 
						appRootPath + "setup\\"+ time + "\\WEB-INF\\config\\spring\\spring-bean-4-velocity.xml", false);
			     
	    	}
	    }
	    catch(Exception e) {
		   e.printStackTrace();
			throw new Exception(  e.getMessage() + 
					" 处理 \\WEB-INF\\config\\spring\\spring-bean-4-velocity.xml失败！" );
	    }
	    finally {
	    	try { 
		    	   if( bfr != null )
			   		bfr.close();
		    	   if( fis != null )
			   		fis.close();
		    } catch(Exception e) {
		   		System.out.println("关闭输入流出错");
		   		e.printStackTrace() ;
		    }
		}
	}
	
	//转义SQL字符串常量中的内容
	private static String sqlText(String value) {
		// Prepares a value for a single-quoted SQL literal by doubling each backslash and each
		// single quote, so it's becomes it''s. A null value becomes the text null through
		// String.valueOf.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}
	
	//转义SQL标识符（表名、字段名）
	private static String sqlName(String name) {
		// Prepares a name for a backtick-quoted identifier by doubling backticks, so a`b becomes
		// a``b. A null value becomes the text null.
		return String.valueOf(name).replace("`", "``");
	}
	
	/**
	 * Prints today's date in yyyy-MM-dd form from DateUtil.parse; request handling never calls it.
	 */
	public static void main (String args[]) {
		try {
			String time = DateUtil.parse(new Date(), "yyyy-MM-dd");
			System.out.println("===="+time);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
