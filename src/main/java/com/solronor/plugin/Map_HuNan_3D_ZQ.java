/*
 * Produces a three.js map page and a PNG preview of it, and returns results as status maps, Base64
 * text or return codes. generatePluginHtml fills a fixed page template with the caller's saveJson
 * values, replaces every "##plugin" placeholder with a trimmed resource path and writes the page
 * as UTF-8. generatePluginPng has that page written into an export folder under a random name,
 * asks the shared static engine to render it to a PNG, encodes the PNG and deletes both files.
 * getPluginDefaultImage renders the fixed generateDefaultOption page the same way but keeps its
 * PNG, named by getClassName, where later calls and getPluginMixedImage find it.
 */
package com.solronor.plugin;
import com.alibaba.fastjson.JSONObject;
import com.solronor.core.ReportEngineLibrary;
import com.solronor.util.FileToBase64;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import com.alibaba.fastjson.JSON;
import java.util.UUID;


/**
 * Builds plugin preview images, either by rendering an HTML page to a PNG or by
 * reusing an existing PNG, and returns the result as a map.
 */
public class Map_HuNan_3D_ZQ {
	/**
	 * Both rendering paths use this one engine instance. Er_ExportPluginImage takes an HTML path,
	 * an x and y offset, a width and height, and an output PNG path, and its int result is
	 * compared with 0 to decide success. getPluginDefaultImage always passes 0 for both offsets,
	 * while generatePluginPng passes the caller's x and y through.
	 */
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

	/**
	 * Returns "state" as "success" or "failed". "imageCode" and "option" are present only on
	 * success. Any exception also yields "failed".
	 */
	public static Map<String,String> getPluginDefaultImage(
			int width, int height,String path,String flag,String platformOption) {
		// The map starts empty. Every path below puts at least "state", and only the two success
		// branches add "imageCode" and "option", so a caller has to read "state" before relying on
		// the other keys.
		Map<String,String> results = new HashMap<String,String>();
		// One try block covers parsing, file creation, writing and rendering, so every kind of
		// failure reaches the caller as the same "failed" state, with no detail about which step
		// broke.
		try {
			String option = generateDefaultOption();
			// getClassName returns a fixed name, so every call with the same path reads and writes
			// the same two files, "<path>/Map_HuNan_3D_ZQ.html" and "<path>/Map_HuNan_3D_ZQ.png",
			// whatever width and height are asked for.
			String clazzName = getClassName();	
			// platformOption must be JSON object text, and text that fails to parse ends in the
			// catch as "failed". websiteName and jsResourcePath are the only keys read from it. An
			// absent key gives null, and string concatenation turns a null into the four letters
			// "null", so the resource base below is still built without an exception.
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String resourceDataPath = websiteName + File.separator + "pluginResource";
			// The resource base is a plain concatenation of the two values, with no separator
			// added between them. For example, websiteName "site" and jsResourcePath "/res/plugin"
			// give "site/res/plugin", which the replacement further down cuts to "site/res". A
			// combined text shorter than seven characters makes that substring call throw, and the
			// catch then reports "failed".
			String jsResourceHttp = websiteName + jsResourcePath;
			String fileName = clazzName + ".html";
			// Folder and name are joined with the platform separator. A path that already ends in
			// a separator gives a doubled one, for example "out/" gives
			// "out//Map_HuNan_3D_ZQ.html" on a slash platform. The collapse step further down
			// removes that before the engine sees the path.
			String htmlPath = path + File.separator + fileName;
			String pngPath = path + File.separator + clazzName + ".png";		
			// Only existence is tested. Any file at this name counts as a finished preview,
			// including one rendered earlier at a different width and height, and it is encoded
			// and reported as success.
			File pngFile = new File(pngPath);
			// A PNG already in path is reused as is, so no HTML is written or rendered.
			if(pngFile.exists()){
				// The whole PNG is encoded from its path by FileToBase64.encodeBase64File. If that
				// call throws, the catch below reports "failed" instead of the partly filled
				// success entries.
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				// The option returned here is the text "{}" from an empty JSONObject, so the
				// default image carries no settings back to the caller.
				results.put("option",new JSONObject().toString());
			}else{
				File htmlFile = new File(htmlPath);
				// createNewFile creates the file only when it is missing and does not create
				// parent folders. When the path folder does not exist it throws IOException, which
				// the catch turns into "failed" before anything is rendered.
				htmlFile.createNewFile();
				// As in generatePluginHtml, the trailing seven characters ("/plugin") are stripped from
				// the resource path. It is used as a regex replacement string, so a $ or backslash in
				// it is treated specially.
				String htmlString = option.replaceAll("##plugin", jsResourceHttp.substring(0, jsResourceHttp.length() - 7));
				// FileOutputStream truncates any HTML left by an earlier call, and
				// try-with-resources closes the writer even if the write throws. The UTF-8
				// encoding matches the meta charset in the template, whose titles, comments and
				// map keys are Chinese text, regardless of the platform default.
				try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
					// The whole page is written in one call. Because the writer is closed when
					// this block ends, the file is complete on disk before the engine is asked to
					// read it.
					writer.write(htmlString);
					writer.flush();
				}
				// Backslashes are turned into slashes before doubled slashes are collapsed. For
				// example, "C:\tmp\\a.png" becomes "C:/tmp//a.png" and then "C:/tmp/a.png".
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\","/");
				// Collapsing is one left-to-right pass over non-overlapping pairs, so "a///b"
				// becomes "a//b" rather than "a/b". A leading "//" also shrinks to a single slash.
				// The File objects created earlier keep the original form, and only the engine
				// receives these rewritten paths.
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");			
				// Only a return of 0 counts as a successful export.
				int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
				if(result == 0){
					// The rendered PNG is encoded here and is not deleted afterwards. Because of
					// this, the next call with the same path takes the reuse branch above, and
					// getPluginMixedImage can find the file when it is given the same folder.
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode", base64Code);
					results.put("option",new JSONObject().toString());
				}else{
					// A non-zero engine result puts only "state". No imageCode or option keys are
					// added, and the temporary HTML is still removed below.
					results.put("state", "failed");
				}
				// The temporary HTML is removed whether or not the export succeeded, but not when
				// an exception skips this step.
				if(htmlFile.exists()){
					// The boolean result of delete is ignored, so an HTML file that cannot be
					// removed stays in path without being reported. The PNG is kept in both the
					// success and the failure branch.
					htmlFile.delete();
				}
			}
		} catch (Exception e) {
			// Any exception ends here, including JSON parse errors, a resource path that is too
			// short, I/O errors and anything the engine call throws. put replaces an earlier
			// "state" value, so the outcome is "failed" even if success entries were already
			// stored.
			results.put("state", "failed");
			// The trace goes to standard error. The caller sees only the "failed" state in the
			// returned map.
			e.printStackTrace();
		}
		return results;
	}
	

	/**
	 * Reports an already cached PNG under tempPath and never renders anything. It succeeds only
	 * when a file named after getClassName already exists there, for example one left by
	 * getPluginDefaultImage in the same folder, and it returns the given option text together with
	 * that image. The outcome depends only on that file and on whether option and platformOption
	 * parse.
	 */
	public static Map<String,String> getPluginMixedImage(String option,String realData,
			int width, int height,String tempPath,String platformOption){
		// The keys follow the same rule as in getPluginDefaultImage: "state" is always present,
		// and "imageCode" and "option" are present only on success.
		Map<String,String> results = new HashMap<String,String>();
		try {
			// option must parse as a JSON object, although the text returned later is the original
			// string and not this parsed form. Malformed text lands in the catch and gives
			// "failed".
			JSONObject realData2 = JSONObject.parseObject(option);
			JSONObject option2 = JSONObject.parseObject(option);
			// platformOption has to parse as well. A parse failure here also ends in the catch,
			// even when the PNG exists.
			JSONObject platformOptionObj = JSONObject.parseObject(platformOption);
			String clazzName = getClassName();		
			// The file name and separator rule are the same as in getPluginDefaultImage. Pointing
			// tempPath at the folder that method used finds the PNG it kept there.
			String pngPath = tempPath + File.separator + clazzName + ".png";		
			File pngFile = new File(pngPath);
			// This returns "success" only if the PNG already exists. The given option string is
			// returned unchanged.
			if(pngFile.exists()){
				// The same encoder as in getPluginDefaultImage is used, so an unchanged cached
				// file gives the same Base64 text both methods return.
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				results.put("option",option);
			}else{
				// No rendering is attempted. A missing PNG is reported as "failed" with no
				// imageCode or option keys, so the caller has to produce the file first, for
				// example with getPluginDefaultImage.
				results.put("state", "failed");
			}
		} catch (Exception e) {
			// The exception is dropped without printing, unlike in getPluginDefaultImage. A parse
			// error therefore leaves no trace beyond the "failed" state.
			results.put("state", "failed");
		}
		return results;
	}
	


	/**
	 * Builds and returns the default HTML option text for the map plugin.
	 */
	public static String generateDefaultOption() {
		// The page is complete except for its "##plugin" placeholders, which getPluginDefaultImage
		// replaces with a resource base before rendering. Unlike the generatePluginHtml page, it
		// takes no caller data. The label numbers in areaDataObj, the plate positions in
		// chooseMeshArrObj, the plane colour 0x050B18 and the camera at (111.83, 21.98, 3.8) are
		// all fixed, and there is no return button or click drill-down. Plates, pillars and labels
		// appear only after both the city-outline load and the province-outline load have set
		// their flags. The country outline load sets neither flag.
		String html = "<!DOCTYPE html>\n" +
				"<html>\n" +
				"\n" +
				"<head>\n" +
				"    <meta charset=utf-8>\n" +
				"    <title>地图特效</title>\n" +
				"    <style>\n" +
				"        body {\n" +
				"            margin: 0;\n" +
				"        }\n" +
				"\n" +
				"        canvas {\n" +
				"            width: 100%;\n" +
				"            height: 100%;\n" +
				"            display: block;\n" +
				"        }\n" +
				"    </style>\n" +
				"    <link href=\"##plugin/pluginResource/data/three/hunan3DMap/css/labelStyles.css\" rel=\"stylesheet\">\n" +
				"</head>\n" +
				"\n" +
				"<body>\n" +
				"<script src=\"##plugin/plugin/jquery-1.11.3.min.js\"></script>\n" +
				"<script src=\"##plugin/plugin/build/three.js\"></script>\n" +
				"<script src=\"##plugin/plugin/three/js/controls/OrbitControls.js\"></script>\n" +
				"<script src=\"##plugin/plugin/three/js/loaders/OBJLoader.js\"></script>\n" +
				"<script src=\"##plugin/plugin/three/js/loaders/MTLLoader.js\"></script>\n" +
				"<script src=\"##plugin/plugin/three/js/utils/BufferGeometryUtils.js\"></script>\n" +
				"<script src=\"##plugin/plugin/three/js/postprocessing/EffectComposer.js\"></script>\n" +
				"<script src=\"##plugin/plugin/three/js/postprocessing/RenderPass.js\"></script>\n" +
				"<script src=\"##plugin/plugin/three/js/postprocessing/UnrealBloomPass.js\"></script>\n" +
				"<script src=\"##plugin/plugin/three/js/postprocessing/ShaderPass.js\"></script>\n" +
				"<script src=\"##plugin/plugin/three/js/shaders/LuminosityHighPassShader.js\"></script>\n" +
				"<script src=\"##plugin/plugin/three/js/shaders/CopyShader.js\"></script>\n" +
				"<script src=\"##plugin/plugin/three/js/objects/Reflector.js\"></script>\n" +
				"<script src=\"##plugin/plugin/three/js/shaders/WaterRefractionShader.js\"></script>\n" +
				"<script type='module'>\n" +
				"    import {LineSegmentsGeometry} from '##plugin/plugin/three/jsm/lines/LineSegmentsGeometry.js';\n" +
				"    import {LineGeometry} from '##plugin/plugin/three/jsm/lines/LineGeometry.js';\n" +
				"    import {Line2} from '##plugin/plugin/three/jsm/lines/Line2.js';\n" +
				"    import {LineMaterial} from '##plugin/plugin/three/jsm/lines/LineMaterial.js';\n" +
				"    import {\n" +
				"        CSS3DRenderer,\n" +
				"        CSS3DObject\n" +
				"    } from '##plugin/plugin/three/jsm/renderers/CSS3DRenderer.js';\n" +
				"    import {Reflector} from '##plugin/plugin/three/jsm/objects/Reflector.js';\n" +
				"    import {ReflectorRTT} from '##plugin/plugin/three/jsm/objects/ReflectorRTT.js';\n" +
				"    import wall_output_fragment from '##plugin/plugin/three/js/wall_output_fragment.glsl.js'\n" +
				"    import flyLine_output_fragment from '##plugin/plugin/three/js/flyLine_output_fragment.glsl.js'\n" +
				"    import flyLine_output_vertex from '##plugin/plugin/three/js/flyLine_output_vertex.glsl.js'\n" +
				"    import aniGroundCirclePlane_output_fragment\n" +
				"        from '##plugin/plugin/three/js/aniGroundCirclePlane_output_fragment.glsl.js'\n" +
				"    var scene = new THREE.Scene();\n" +
				"    // 省中心坐标\n" +
				"    var provinceCenter = {x: 111.82393493652344, y: 27.06424446105957};\n" +
				"    // 是否显示所有省轮廓线\n" +
				"    var isShowAllProvinceLine = true;\n" +
				"    // 大地圆圈发散动画速度\n" +
				"    var groundCircleAniSpeed = 10;\n" +
				"    var isFinishLoadJson1 = false;  // 湖南省市json\n" +
				"    var isFinishLoadJson2 = false;  // 湖南省json\n" +
				"    // 模型渲染顺序\n" +
				"    const renderOrderNoTransparent = 0;\n" +
				"    const renderOrderGroundPlane = 100;\n" +
				"    const renderOrderFlyLinePlane = 110;\n" +
				"    const renderOrderPillar = 120;\n" +
				"    const renderOrderFlyLine = 130;\n" +
				"    var imageUrl = '##plugin/pluginResource/data/three/hunan3DMap/image/'\n" +
				"    var mapExtrudeHeight = 0.3;\n" +
				"    var mapPlaneOpacity = 0.76;\n" +
				"    // var flyHeight = 0.6;\n" +
				"    var flyLine = null;\n" +
				"    var flyLineShaderArr = [];\n" +
				"    var flyLineColor1 = new THREE.Color(0.3, 1.0, 1.0); // \n" +
				"    var flyLineColor2 = new THREE.Color(0.0, 0.75, 0.9); // \n" +
				"    var currflyLineHighLightIndex = 0.0;\n" +
				"    var flyLinePlaneArr = [];\n" +
				"    var groundImageColor = 0x236191;\n" +
				"    var chinaLineColor = 0x7A9DC1;  //0x7A9DC1;  //0x345F8B;\n" +
				"    var chinaPlaneColor = 0x050B18; //0x004488;\n" +
				"    var provinceLineColor = 0x4470B2; //0x83E1FF;// 0x83EBFF;\n" +
				"    var provinceLineHighLightColor = 0xffffff;  // 0xbbffff;\n" +
				"    var provincePlaneColor = 0x101b32;  //0x050725;//142362  //0x0E1741; //0x006b88;\n" +
				"    var provincePlaneOpacity = 0.85;\n" +
				"    var selectedColor = 0x6688DE; //0x4694D3;\n" +
				"    var provinceWallColor = 0x1B3979;\n" +
				"    var wallHighLightColor = 0x49A9D7;// 0x1F65AF;\n" +
				"    var wallAniStartPoint = 0;  // 随着时间增加，超过mapExtrudeHeight值后，恢复到0\n" +
				"    var wallMesh = null;\n" +
				"    var wallMaterialShader = null;\n" +
				"    // 大背景圆圈动画\n" +
				"    var aniPlaneShader = {value: null};\n" +
				"    var initAniPlaneRadius = -30;\n" +
				"    var aniCityPlaneShader = {value: null};\n" +
				"    var provinceLinePointCount = 2067;\n" +
				"    // 动画开始点的index，随着时间变化\n" +
				"    var provinceLineAniPointIndex1 = 0;\n" +
				"    var provinceLineAniPointIndex2 = 1033;  // 2067 / 2\n" +
				"    // 参与动画效果点的数量\n" +
				"    var provinceLineAniPointCount = 450;\n" +
				"    var composer;\n" +
				"    var renderer = null;\n" +
				"    var line = null;\n" +
				"    var pointArr = [];\n" +
				"    var lineGroup = new THREE.Group();\n" +
				"    var shapeGroup = new THREE.Group();\n" +
				"    var areaDataObj = {\n" +
				"        '长沙市': 1343, // 长沙\n" +
				"        '株洲市':22 , // 株洲\n" +
				"        '湘潭市':111 , // 株洲\n" +
				"        '衡阳市':35 , // 株洲\n" +
				"        '邵阳市':46 , // 株洲\n" +
				"        '常德市': 77, // 常德\n" +
				"        '张家界市': 85,  // 张家界\n" +
				"        '益阳市': 44,  // 张家界\n" +
				"        '湘西': 16, // 湘西\n" +
				"        '怀化市': 98,  // 怀化\n" +
				"        '娄底市': 200,  // 邵阳\n" +
				"        '岳阳市': 76,  // 岳阳\n" +
				"        '永州市': 133, // 永州\n" +
				"        '郴州市': 45 // 郴州\n" +
				"    };\n" +
				"\n" +
				"    // 可被选择的面 组\n" +
				"    var chooseMeshArrObj = {\n" +
				"        '长沙市': [112.982279, 28.19409], // 长沙\n" +
				"        '株洲市':[113.451737,27.235806] , // 株洲\n" +
				"        '湘潭市':[112.744052,27.62973] , // 株洲\n" +
				"        '衡阳市':[112.607693,26.700358] , // 株洲\n" +
				"        '邵阳市':[111.06923,27.137842] , // 株洲\n" +
				"        '常德市': [111.691347, 29.040225], // 常德\n" +
				"        '张家界市': [110.479921, 29.327401],  // 张家界\n" +
				"        '益阳市': [112.355042,28.570066],  // 张家界\n" +
				"        '湘西': [109.739735, 28.714296], // 湘西\n" +
				"        '怀化市': [109.97824, 27.550082],  // 怀化\n" +
				"        '娄底市': [111.808497,27.728136],  // 邵阳\n" +
				"        '岳阳市': [113.432855, 29.17029],  // 岳阳\n" +
				"        '永州市': [111.808019, 25.634516], // 永州\n" +
				"        '郴州市': [113.032067, 25.793589] // 郴州\n" +
				"    };\n" +
				"    var chooseMesh = null;\n" +
				"    var clock = new THREE.Clock();\n" +
				"    // 背景圆点\n" +
				"    // var rangeSize = 2000;\n" +
				"    // var divisions = 25;\n" +
				"    var gridColor = 0x007090;\n" +
				"    var RColor = 0x666666;\n" +
				"    var ground1 = addGround(50, 150, gridColor, 0.03, RColor);\n" +
				"    ground1.position.x += 110;\n" +
				"    ground1.position.y += 28;\n" +
				"    scene.add(ground1);\n" +
				"\n" +
				"    // 背景大圆圈\n" +
				"    var groundImageMesh1 = addGroundImageMesh1(imageUrl + 'circle2.png', 6.8, 6.8);\n" +
				"    groundImageMesh1.position.x += provinceCenter.x;\n" +
				"    groundImageMesh1.position.y += provinceCenter.y;\n" +
				"    groundImageMesh1.position.z -= 0.03;\n" +
				"    scene.add(groundImageMesh1);\n" +
				"\n" +
				"    var groundImageMesh2 = addGroundImageMesh1(imageUrl + 'circle3.png', 7.5, 7.5);\n" +
				"    // groundImageMesh.rotateX(-Math.PI / 2);\n" +
				"    groundImageMesh2.position.x += provinceCenter.x;\n" +
				"    groundImageMesh2.position.y += provinceCenter.y;\n" +
				"    groundImageMesh2.position.z -= 0.02;\n" +
				"    scene.add(groundImageMesh2);\n" +
				"    var loader = new THREE.FileLoader();\n" +
				"    loader.setResponseType('json');\n" +
				"    var jsonBase = \"##plugin/pluginResource/data/three/hunan3DMap/\";\n" +
				"    if (true) { // 中华人民共和国(省)\n" +
				"        loader.load(isShowAllProvinceLine ? jsonBase + 'geo/中华人民共和国(省).json' : jsonBase + 'geo/中华人民共和国.json', function (data) {\n" +
				"            data.features.forEach(function (area) {\n" +
				"                var mesh = null;\n" +
				"\n" +
				"                if (area.geometry.type === \"Polygon\") {\n" +
				"                    // console.log('Polygon');\n" +
				"                    area.geometry.coordinates.forEach(polygon => {\n" +
				"                        pointArr = [];\n" +
				"                        var vector2Arr = [];\n" +
				"                        polygon.forEach((elem) => {\n" +
				"                            pointArr.push(elem[0], elem[1], 0);\n" +
				"                            vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n" +
				"                        });\n" +
				"                        line = createAreaLine(pointArr, chinaLineColor);\n" +
				"                        line.position.z = 0.04;\n" +
				"                        lineGroup.add(line);\n" +
				"\n" +
				"                        mesh = createShapePlaneMesh(vector2Arr, 0.01, chinaPlaneColor, false);\n" +
				"                        mesh.renderOrder = renderOrderNoTransparent;\n" +
				"                        mesh.name = area.properties.name;\n" +
				"                        mesh.center = area.properties.center;\n" +
				"                        mesh.centroid = area.properties.centroid;\n" +
				"                        mesh.position.z -= 0.05;\n" +
				"                        shapeGroup.add(mesh);\n" +
				"                    });\n" +
				"                } else if (area.geometry.type === \"MultiPolygon\") {\n" +
				"                    // console.log('MultiPolygon');\n" +
				"                    area.geometry.coordinates.forEach(polygon => {\n" +
				"                        pointArr = [];\n" +
				"                        var vector2Arr = [];\n" +
				"                        polygon[0].forEach((elem, i) => {\n" +
				"                            pointArr.push(elem[0], elem[1], 0);\n" +
				"                            vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n" +
				"                        });\n" +
				"                        line = createAreaLine(pointArr, chinaLineColor);\n" +
				"                        line.position.z -= 0.04;\n" +
				"                        lineGroup.add(line);\n" +
				"\n" +
				"                        mesh = createShapePlaneMesh(vector2Arr, 0.01, chinaPlaneColor, false);\n" +
				"                        mesh.renderOrder = renderOrderNoTransparent;\n" +
				"                        mesh.name = area.properties.name;\n" +
				"                        mesh.center = area.properties.center;\n" +
				"                        mesh.centroid = area.properties.centroid;\n" +
				"                        mesh.position.z -= 0.05;\n" +
				"                        shapeGroup.add(mesh);\n" +
				"                    });\n" +
				"                }\n" +
				"            });\n" +
				"        });  // end load\n" +
				"    }\n" +
				"\n" +
				"    if (true) {\n" +
				"        loader.load(jsonBase + 'geo/湖南省(市).json', function (data) {\n" +
				"            data.features.forEach(function (area) {\n" +
				"                var mesh = null;\n" +
				"\n" +
				"                if (area.geometry.type === \"Polygon\") {\n" +
				"                    area.geometry.coordinates.forEach(polygon => {\n" +
				"                        pointArr = [];\n" +
				"                        var vector2Arr = [];\n" +
				"                        polygon.forEach((elem) => {\n" +
				"                            pointArr.push(elem[0], elem[1], 0);\n" +
				"                            vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n" +
				"                        });\n" +
				"                        // console.log('vector2Arr.length: ', vector2Arr.length);\n" +
				"                        line = createAreaLine(pointArr, provinceLineColor);\n" +
				"                        line.position.z += mapExtrudeHeight + 0.01;\n" +
				"                        lineGroup.add(line);\n" +
				"\n" +
				"                        // 底面\n" +
				"                        mesh = createShapePlaneMesh(vector2Arr, 0.03, provincePlaneColor, false);\n" +
				"                        mesh.renderOrder = renderOrderNoTransparent;\n" +
				"                        mesh.name = area.properties.name;\n" +
				"                        mesh.center = area.properties.center;\n" +
				"                        mesh.centroid = area.properties.centroid;\n" +
				"                        shapeGroup.add(mesh);\n" +
				"\n" +
				"                        mesh = createShapePlaneMesh(vector2Arr, mapExtrudeHeight, provincePlaneColor, true);\n" +
				"                        mesh.renderOrder = renderOrderGroundPlane;\n" +
				"                        mesh.name = area.properties.name;\n" +
				"                        mesh.center = area.properties.center;\n" +
				"                        mesh.centroid = area.properties.centroid;\n" +
				"                        shapeGroup.add(mesh);\n" +
				"\n" +
				"                        // chooseMeshArrObj[mesh.name] = mesh;\n" +
				"\n" +
				"                        wallMesh = createWallMesh(vector2Arr, mapExtrudeHeight, 'hh.png', provinceWallColor, 1, false);  // 0x026086\n" +
				"                        wallMesh.renderOrder = renderOrderNoTransparent;\n" +
				"                        // console.log('wallMesh: ', wallMesh);\n" +
				"                        scene.add(wallMesh);\n" +
				"                    });\n" +
				"                } else if (area.geometry.type === \"MultiPolygon\") {\n" +
				"                    // console.log('MultiPolygon');\n" +
				"                    area.geometry.coordinates.forEach(polygon => {\n" +
				"                        pointArr = [];\n" +
				"                        var vector2Arr = [];\n" +
				"                        polygon[0].forEach((elem, i) => {\n" +
				"                            pointArr.push(elem[0], elem[1], 0);\n" +
				"                            vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n" +
				"                        });\n" +
				"                        // console.log('vector2Arr.length1: ', vector2Arr.length);\n" +
				"                        line = createAreaLine(pointArr, provinceLineColor);\n" +
				"                        line.position.z += mapExtrudeHeight + 0.01;\n" +
				"                        lineGroup.add(line);\n" +
				"\n" +
				"                        // 底面\n" +
				"                        mesh = createShapePlaneMesh(vector2Arr, 0.03, provincePlaneColor, false);\n" +
				"                        mesh.renderOrder = renderOrderNoTransparent;\n" +
				"                        mesh.name = area.properties.name;\n" +
				"                        mesh.center = area.properties.center;\n" +
				"                        mesh.centroid = area.properties.centroid;\n" +
				"                        shapeGroup.add(mesh);\n" +
				"\n" +
				"                        mesh = createShapePlaneMesh(vector2Arr, mapExtrudeHeight, provincePlaneColor, true);\n" +
				"                        mesh.renderOrder = renderOrderGroundPlane;\n" +
				"                        // mesh.material.transparent = true;\n" +
				"                        // mesh.material.opacity = mapPlaneOpacity;\n" +
				"                        mesh.name = area.properties.name;\n" +
				"                        mesh.center = area.properties.center;\n" +
				"                        mesh.centroid = area.properties.centroid;\n" +
				"                        shapeGroup.add(mesh);\n" +
				"                        wallMesh = createWallMesh(vector2Arr, mapExtrudeHeight, 'hh.png', provinceWallColor, 1, false);  // 0x026086\n" +
				"                        wallMesh.renderOrder = renderOrderNoTransparent;\n" +
				"                        scene.add(wallMesh);\n" +
				"                    });\n" +
				"                }\n" +
				"            });\n" +
				"\n" +
				"            isFinishLoadJson1 = true;\n" +
				"            loadJsonFinished();\n" +
				"        });  // end load\n" +
				"    }\n" +
				"\n" +
				"    scene.add(lineGroup);\n" +
				"    scene.add(shapeGroup);\n" +
				"\n" +
				"    // 省边线墙动画用\n" +
				"    var aniLineGeometry = null;\n" +
				"    if (true) {\n" +
				"        loader.load(jsonBase + 'geo/湖南省.json', function (data) {\n" +
				"            data.features.forEach(function (area) {\n" +
				"                if (area.geometry.type === \"Polygon\") {\n" +
				"                    area.geometry.coordinates.forEach(polygon => {\n" +
				"                        pointArr = [];\n" +
				"                        var vector2Arr = [];\n" +
				"                        polygon.forEach((elem) => {\n" +
				"                            pointArr.push(elem[0], elem[1], 0);\n" +
				"                            vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n" +
				"                        });\n" +
				"                    });\n" +
				"                } else if (area.geometry.type === \"MultiPolygon\") {\n" +
				"                    area.geometry.coordinates.forEach(polygon => {\n" +
				"                        pointArr = [];\n" +
				"                        var vector2Arr = [];\n" +
				"                        polygon[0].forEach((elem, i) => {\n" +
				"                            pointArr.push(elem[0], elem[1], 0);\n" +
				"                            vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n" +
				"                        });\n" +
				"                        // console.log('vector2Arr.length2: ', vector2Arr.length); // 此代码可以获取省轮廓点数量，设置provinceLinePointCount\n" +
				"                        if (vector2Arr.length == provinceLinePointCount) {\n" +
				"                            aniLineGeometry = new THREE.BufferGeometry();\n" +
				"                            var vertices = new Float32Array(pointArr);\n" +
				"                            var attribute = new THREE.BufferAttribute(vertices, 3);\n" +
				"                            aniLineGeometry.attributes.position = attribute;\n" +
				"                            // console.log('aniLineGeometry: ', aniLineGeometry);\n" +
				"                            setProvinceLineAniColor(\n" +
				"                                aniLineGeometry,\n" +
				"                                provinceLinePointCount,\n" +
				"                                provinceLineAniPointCount,\n" +
				"                                provinceLineAniPointIndex1,\n" +
				"                                provinceLineAniPointIndex2\n" +
				"                            )\n" +
				"                            var material = new THREE.LineBasicMaterial({\n" +
				"                                vertexColors: THREE.VertexColors,\n" +
				"                            });\n" +
				"                            var aniProvinceLine = new THREE.LineLoop(aniLineGeometry, material);\n" +
				"                            aniProvinceLine.position.z += mapExtrudeHeight + 0.01;\n" +
				"                            scene.add(aniProvinceLine);\n" +
				"                            var box3 = new THREE.Box3();\n" +
				"                            box3.expandByObject(aniProvinceLine);\n" +
				"                        }\n" +
				"\n" +
				"                        wallMesh = createWallMesh(vector2Arr, mapExtrudeHeight, 'hh.png', provinceWallColor, 1, true);  // 0x026086\n" +
				"                        wallMesh.renderOrder = renderOrderNoTransparent;\n" +
				"                        scene.add(wallMesh);\n" +
				"                    });\n" +
				"                }\n" +
				"            });\n" +
				"\n" +
				"            isFinishLoadJson2 = true;\n" +
				"            loadJsonFinished();\n" +
				"        });  // end load\n" +
				"    }\n" +
				"\n" +
				"    // 左下侧光 颜色 强度 距离\n" +
				"    var pointLight1 = new THREE.PointLight(0xffffff, 1.5, 1000);\n" +
				"    pointLight1.position.set(0, 0, -10);\n" +
				"    // scene.add(pointLight1);\n" +
				"\n" +
				"    // 左上侧光\n" +
				"    var pointLight2 = new THREE.PointLight(0xffffff, 15, 1000);\n" +
				"    // point.position.set(50, 50.48, 0);\n" +
				"    pointLight2.position.set(50, 150.48, 0);\n" +
				"    // scene.add(pointLight2);\n" +
				"\n" +
				"    // // 上方光\n" +
				"    var pointLight3 = new THREE.PointLight(0xffffff, 1.2, 1000);\n" +
				"    pointLight3.position.set(104, 28.48, 300);\n" +
				"    // scene.add(pointLight3);\n" +
				"\n" +
				"    var directionalLight1 = new THREE.DirectionalLight(0x888888, 2);//光源颜色\n" +
				"    directionalLight1.position.set(137, 1000, 100);//光源位置\n" +
				"    scene.add(directionalLight1);//光源添加到场景中\n" +
				"\n" +
				"    var directionalLight2 = new THREE.DirectionalLight(0x888888, 12);//光源颜色\n" +
				"    directionalLight2.position.set(137, 300, 100);//光源位置\n" +
				"    // scene.add(directionalLight2);//光源添加到场景中\n" +
				"\n" +
				"    var ambient = new THREE.AmbientLight(0x666666, 3.5);\n" +
				"    // var ambient = new THREE.AmbientLight(0xffffff);\n" +
				"    scene.add(ambient);\n" +
				"    var renderWidth = window.innerWidth;\n" +
				"    var renderHeight = window.innerHeight;\n" +
				"    var camera = new THREE.PerspectiveCamera(45, window.innerWidth / window.innerHeight, 0.01, 15000);\n" +
				"\n" +
				"    // WebGLRenderer\n" +
				"    renderer = new THREE.WebGLRenderer({antialias: true}); // depth: true, logarithmicDepthBuffer: true\n" +
				"    renderer.setSize(renderWidth, renderHeight);\n" +
				"    renderer.autoClear = false;\n" +
				"    renderer.sortObjects = false; // 尝试自动排序对象\n" +
				"    renderer.outputEncoding = THREE.sRGBEncoding; // srg颜色\n" +
				"    // renderer.setClearColor(0x6675aa, 1);\n" +
				"    renderer.setClearColor(0x004466, 0.6);  //0x001111\n" +
				"    document.body.appendChild(renderer.domElement);\n" +
				"    renderer.domElement.style.width = `${renderWidth}px`; // 设置HTML画布的实际显示尺寸\n" +
				"    renderer.domElement.style.height = `${renderHeight}px`;\n" +
				"\n" +
				"    // CSS3DRenderer\n" +
				"    var labelRenderer = new CSS3DRenderer();\n" +
				"    labelRenderer.setSize(renderWidth, renderHeight);\n" +
				"    labelRenderer.domElement.style.position = 'absolute';\n" +
				"\n" +
				"    labelRenderer.domElement.style.top = '0px';\n" +
				"    labelRenderer.domElement.style.left = '0px';\n" +
				"    labelRenderer.domElement.style.pointerEvents = 'none';\n" +
				"    document.body.appendChild(labelRenderer.domElement);\n" +
				"\n" +
				"    addEventListener('mousemove', onMouseMove);\n" +
				"    addEventListener('resize', onResize);\n" +
				"\n" +
				"    // 鼠标操作\n" +
				"    var controls = new THREE.OrbitControls(camera, renderer.domElement);\n" +
				"    // controls.maxPolarAngle = Math.PI / 2;\n" +
				"    controls.enableDamping = true; // 启用动态阻尼时需要一个动画循环\n" +
				"    controls.dampingFactor = 0.03;\n" +
				"    // controls.screenSpacePanning = false;\n" +
				"    controls.mouseButtons = {\n" +
				"        LEFT: THREE.MOUSE.ROTATE, // 旋转\n" +
				"        MIDDLE: THREE.MOUSE.DOLLY,  // 缩放\n" +
				"        RIGHT: THREE.MOUSE.PAN,  // 移动\n" +
				"    };\n" +
				"    controls.minAzimuthAngle = -Math.PI / 4; // 左侧45度\n" +
				"    controls.maxAzimuthAngle = Math.PI / 4; // 右侧45度\n" +
				"    controls.minPolarAngle = Math.PI / 2; // 90度 直角\n" +
				"    controls.maxPolarAngle = Math.PI / 1.05; // 180度，即水平线\n" +
				"\n" +
				"    controls.target.set(provinceCenter.x, provinceCenter.y, 0);\n" +
				"\n" +
				"    // camera写在调用render()之后\n" +
				"    camera.position.set(111.83, 21.98, 3.8);\n" +
				"    camera.lookAt(provinceCenter.x, provinceCenter.y, 0);\n" +
				"\n" +
				"    render();\n" +
				"\n" +
				"    function render() {\n" +
				"        const delta = clock.getDelta();\n" +
				"        if (null != aniLineGeometry) {\n" +
				"            provinceLineAniPointIndex1 += delta * 60;\n" +
				"            if (provinceLineAniPointIndex1 >= provinceLinePointCount)\n" +
				"                provinceLineAniPointIndex1 = 0;\n" +
				"\n" +
				"            provinceLineAniPointIndex2 += delta * 60;\n" +
				"            if (provinceLineAniPointIndex2 >= provinceLinePointCount)\n" +
				"                provinceLineAniPointIndex2 = 0;\n" +
				"\n" +
				"            setProvinceLineAniColor(\n" +
				"                aniLineGeometry,\n" +
				"                provinceLinePointCount,\n" +
				"                provinceLineAniPointCount,\n" +
				"                provinceLineAniPointIndex1,\n" +
				"                provinceLineAniPointIndex2\n" +
				"            );\n" +
				"        }\n" +
				"\n" +
				"        if (null != wallMaterialShader) {\n" +
				"            wallMaterialShader.uniforms.wallAniStartPoint.value += (delta * 0.08);\n" +
				"            if (wallMaterialShader.uniforms.wallAniStartPoint.value > mapExtrudeHeight)\n" +
				"                wallMaterialShader.uniforms.wallAniStartPoint.value = 0;\n" +
				"            // console.log('wallAniStartPoint:', wallMaterialShader.uniforms.wallAniStartPoint.value);\n" +
				"        }\n" +
				"\n" +
				"        if (null != aniPlaneShader.value) {\n" +
				"            aniPlaneShader.value.uniforms.currR.value += (delta * groundCircleAniSpeed);  // 10控制发散速度\n" +
				"            if (aniPlaneShader.value.uniforms.currR.value > 100)\n" +
				"                aniPlaneShader.value.uniforms.currR.value = initAniPlaneRadius;\n" +
				"        }\n" +
				"\n" +
				"        if (null != aniCityPlaneShader.value) {\n" +
				"            aniCityPlaneShader.value.uniforms.currR.value += (delta * 0.08);\n" +
				"            if (aniCityPlaneShader.value.uniforms.currR.value > 0.2)\n" +
				"                aniCityPlaneShader.value.uniforms.currR.value = -0.3;\n" +
				"\n" +
				"            if (aniCityPlaneShader.value.uniforms.currR.value > 0)\n" +
				"                aniCityPlaneShader.value.uniforms.outOpacity.value = (0.2 - aniCityPlaneShader.value.uniforms.currR.value) / 0.2;\n" +
				"            else\n" +
				"                aniCityPlaneShader.value.uniforms.outOpacity.value = 0;\n" +
				"        }\n" +
				"\n" +
				"        groundImageMesh1.rotateZ(delta * 0.15);\n" +
				"        groundImageMesh2.rotateZ(-delta * 0.15);\n" +
				"\n" +
				"        if (flyLineShaderArr.length > 0) {\n" +
				"            for (var i = 0; i < flyLineShaderArr.length; i++) {\n" +
				"                flyLineShaderArr[i].uniforms.currflyLineHighLightIndex.value += delta * (flyLineShaderArr[i].uniforms.pointCount.value / 2.2);\n" +
				"                if (flyLineShaderArr[i].uniforms.currflyLineHighLightIndex.value > flyLineShaderArr[i].uniforms.pointCount.value * 3)\n" +
				"                    flyLineShaderArr[i].uniforms.currflyLineHighLightIndex.value = 0.0;\n" +
				"            }\n" +
				"        }\n" +
				"        renderer.clear();\n" +
				"        renderer.render(scene, camera);\n" +
				"        labelRenderer.render(scene, camera);\n" +
				"        // renderer.render(scene, camera);\n" +
				"        controls.update();\n" +
				"\n" +
				"        // mesh.rotateY(0.01);\n" +
				"        requestAnimationFrame(render);\n" +
				"        // frame.update(delta).updateNode(groundMirrorMaterial);\n" +
				"    }\n" +
				"\n" +
				"    function loadJsonFinished() {\n" +
				"\n" +
				"        if (!isFinishLoadJson1 || !isFinishLoadJson2)\n" +
				"            return;\n" +
				"\n" +
				"        $.each(chooseMeshArrObj , function(key,e){\n" +
				"            var flyLinePlane = createFlyLinePlane(e, 0.2, 0.2, mapExtrudeHeight, imageUrl + '11.png');\n" +
				"            flyLinePlaneArr.push(flyLinePlane);\n" +
				"            scene.add(flyLinePlane);\n" +
				"\n" +
				"            var pillar1 = createPillar(e, 0.03, 0.3, mapExtrudeHeight);\n" +
				"            scene.add(pillar1);\n" +
				"\n" +
				"            var label1 = createCityLabel(e, 0.25, mapExtrudeHeight, key, 'CHANGSHA', areaDataObj[key], 1);\n" +
				"            scene.add(label1);\n" +
				"        })\n" +
				"        // 大地发散圆圈动画\n" +
				"        var aniPlane = createAniPlane([provinceCenter.x, provinceCenter.y], 0, 0x185889, initAniPlaneRadius, 5.0, aniPlaneShader);\n" +
				"        scene.add(aniPlane);\n" +
				"    }\n" +
				"\n" +
				"    var currSelMesh = null;\n" +
				"\n" +
				"    function onMouseMove(event) {\n" +
				"        if (chooseMesh && chooseMesh.isAllowedChangeColor) {\n" +
				"            chooseMesh.material.transparent = false;\n" +
				"            chooseMesh.geometry.setAttribute('color', chooseMesh.colorAttribute_noSel);\n" +
				"            chooseMesh.geometry.attributes.position.needsUpdate = true;\n" +
				"        }\n" +
				"\n" +
				"        var sx = event.clientX;\n" +
				"        var sy = event.clientY;\n" +
				"\n" +
				"        var x = (sx / window.innerWidth) * 2 - 1;\n" +
				"        var y = -(sy / window.innerHeight) * 2 + 1;\n" +
				"\n" +
				"        var raycaster = new THREE.Raycaster();\n" +
				"        raycaster.setFromCamera(new THREE.Vector2(x, y), camera);\n" +
				"        var intersects = raycaster.intersectObjects(shapeGroup.children);\n" +
				"        if (intersects.length > 0) {\n" +
				"            chooseMesh = intersects[0].object;\n" +
				"            if (chooseMesh.isAllowedChangeColor) {\n" +
				"                chooseMesh.material.transparent = true;\n" +
				"                chooseMesh.material.opacity = provincePlaneOpacity;\n" +
				"                // chooseMesh.material.color.set(selectedColor);\n" +
				"                chooseMesh.geometry.setAttribute('color', chooseMesh.colorAttribute_sel);\n" +
				"                chooseMesh.geometry.attributes.position.needsUpdate = true;\n" +
				"            }\n" +
				"        } else {\n" +
				"\n" +
				"        }\n" +
				"    }  // onMouseDown end\n" +
				"\n" +
				"    function onResize(event) {\n" +
				"        renderWidth = window.innerWidth;\n" +
				"        renderHeight = window.innerHeight;\n" +
				"        renderer.setSize(renderWidth, renderHeight);\n" +
				"        renderer.domElement.style.width = `${renderWidth}px`; // 设置HTML画布的实际显示尺寸\n" +
				"        renderer.domElement.style.height = `${renderHeight}px`;\n" +
				"        labelRenderer.setSize(renderWidth, renderHeight);\n" +
				"\n" +
				"        camera.aspect = renderWidth / renderHeight;\n" +
				"        // 更新相机的投影矩阵 必写\n" +
				"        camera.updateProjectionMatrix();\n" +
				"    }\n" +
				"\n" +
				"    function createAreaLine(pointArr, lineColor) {\n" +
				"        var geometry = new THREE.BufferGeometry();\n" +
				"        var vertices = new Float32Array(pointArr);\n" +
				"        var attribute = new THREE.BufferAttribute(vertices, 3);\n" +
				"        geometry.attributes.position = attribute;\n" +
				"        var material = new THREE.LineBasicMaterial({\n" +
				"            color: lineColor,  //0x00ffff 0x00B2DF\n" +
				"            // depthWrite: false,\n" +
				"        });\n" +
				"        var line = new THREE.LineLoop(geometry, material);\n" +
				"        return line;\n" +
				"    }\n" +
				"\n" +
				"    function createAreaMesh(vector2Arr, meshHeight, meshColor) {\n" +
				"        var material = new THREE.MeshPhongMaterial({\n" +
				"            color: meshColor, //0x1C394C 0x004444  0x00B2DF\n" +
				"            side: THREE.DoubleSide,// THREE.FrontSide // THREE.BackSide // THREE.DoubleSide,\n" +
				"            // depthTest: false,\n" +
				"            // depthWrite: false,\n" +
				"        });\n" +
				"\n" +
				"        var shape = new THREE.Shape(vector2Arr);\n" +
				"        // console.log(vector2Arr);\n" +
				"        // var geometry = new THREE.ShapeBufferGeometry(shape);\n" +
				"        var geometry = new THREE.ExtrudeBufferGeometry(\n" +
				"            shape,\n" +
				"            {\n" +
				"                depth: meshHeight,  // 拉伸\n" +
				"                bevelEnabled: false\n" +
				"            }\n" +
				"        );\n" +
				"        var mesh = new THREE.Mesh(geometry, material);\n" +
				"        return mesh;\n" +
				"    }\n" +
				"\n" +
				"    // 城市区块\n" +
				"    function createShapePlaneMesh(vector2Arr, meshHeight, meshColor, isAllowedChangeColor) {\n" +
				"        var material;\n" +
				"\n" +
				"        if (isAllowedChangeColor) {\n" +
				"            material = new THREE.MeshPhysicalMaterial({\n" +
				"                vertexColors: THREE.VertexColors,\n" +
				"            });\n" +
				"        } else {\n" +
				"            material = new THREE.MeshPhysicalMaterial({\n" +
				"                color: meshColor, //0x1C394C 0x004444  0x00B2DF 0x0C2437\n" +
				"                side: THREE.DoubleSide,// THREE.FrontSide // THREE.BackSide // THREE.DoubleSide,\n" +
				"            });\n" +
				"        }\n" +
				"\n" +
				"        var shape = new THREE.Shape(vector2Arr);\n" +
				"        // 创建几何体\n" +
				"        var geometry = new THREE.ShapeGeometry(shape);\n" +
				"\n" +
				"        var colorAttribute_noSel;\n" +
				"        var colorAttribute_sel;\n" +
				"        if (isAllowedChangeColor) {\n" +
				"            // console.log(geometry.attributes.position.array);\n" +
				"            let minY = 0;\n" +
				"            let maxY = 0;\n" +
				"            for (let i = 0; i < geometry.attributes.position.count; i++) {\n" +
				"                if (i == 0) {\n" +
				"                    minY = geometry.attributes.position.array[i * 3 + 1];\n" +
				"                    maxY = geometry.attributes.position.array[i * 3 + 1];\n" +
				"                } else {\n" +
				"                    if (minY > geometry.attributes.position.array[i * 3 + 1])\n" +
				"                        minY = geometry.attributes.position.array[i * 3 + 1];\n" +
				"                    if (maxY < geometry.attributes.position.array[i * 3 + 1])\n" +
				"                        maxY = geometry.attributes.position.array[i * 3 + 1];\n" +
				"                }\n" +
				"            }\n" +
				"\n" +
				"            minY *= 10000;\n" +
				"            maxY *= 10000;\n" +
				"\n" +
				"            let intervalY = maxY - minY;\n" +
				"            let R1 = 14;\n" +
				"            let G1 = 23;\n" +
				"            let B1 = 66;\n" +
				"            let R2 = 15;\n" +
				"            let G2 = 26;\n" +
				"            let B2 = 70;\n" +
				"\n" +
				"            let R3 = R1 - R2;\n" +
				"            let G3 = G1 - G2;\n" +
				"            let B3 = B1 - B2;\n" +
				"\n" +
				"            // 创建一个与顶点数量相匹配的颜色数组\n" +
				"            const colors = [];\n" +
				"            const vertexCount = geometry.attributes.position.count;\n" +
				"            for (let i = 0; i < vertexCount; i++) {\n" +
				"                let y = geometry.attributes.position.array[i * 3 + 1];\n" +
				"                let scaleY = (y * 10000 - minY) / intervalY / 0.05;  // 0.3表示渐变速度，越小越以上面色为主\n" +
				"                colors.push((scaleY * R3 + R2) / 255, (scaleY * G3 + G2) / 255, (scaleY * B3 + B2) / 255);\n" +
				"            }\n" +
				"\n" +
				"            // 将颜色数组转换为 THREE.Color 数组\n" +
				"            colorAttribute_noSel = new THREE.BufferAttribute(new Float32Array(colors), 3);\n" +
				"            geometry.setAttribute('color', colorAttribute_noSel);\n" +
				"\n" +
				"            // 选中渐变上端色\n" +
				"            let R4 = 49;\n" +
				"            let G4 = 143;\n" +
				"            let B4 = 222;\n" +
				"\n" +
				"            // 渐变下端色\n" +
				"            let R5 = 93;\n" +
				"            let G5 = 162;\n" +
				"            let B5 = 218;\n" +
				"\n" +
				"            let R6 = R4 - R5;\n" +
				"            let G6 = G4 - G5;\n" +
				"            let B6 = B4 - B5;\n" +
				"\n" +
				"            // 创建一个与顶点数量相匹配的颜色数组\n" +
				"            const colors1 = [];\n" +
				"            for (let i = 0; i < vertexCount; i++) {\n" +
				"                let y = geometry.attributes.position.array[i * 3 + 1];\n" +
				"                let scaleY = (y * 10000 - minY) / intervalY / 0.5;  // 0.3表示渐变速度，越小0.2越以上面色为主\n" +
				"                // 这里简单地使用随机颜色，你需要根据你的需求来确定每个顶点的颜色\n" +
				"                // colors.push((scaleY * R3 + R2) / 255, (scaleY * G3 + G2) / 255, (scaleY * B3 + B2) / 255);\n" +
				"                colors1.push((scaleY * R6 + R5) / 255, (scaleY * G6 + G5) / 255, (scaleY * B6 + B5) / 255);\n" +
				"                // colors.push(Math.random(), Math.random(), Math.random());\n" +
				"                // console.log(colors);\n" +
				"            }\n" +
				"\n" +
				"            // 将颜色数组转换为 THREE.Color 数组\n" +
				"            colorAttribute_sel = new THREE.BufferAttribute(new Float32Array(colors1), 3);\n" +
				"        }\n" +
				"\n" +
				"        // 创建网格\n" +
				"        var mesh = new THREE.Mesh(geometry, material);\n" +
				"        mesh.position.z += meshHeight;\n" +
				"\n" +
				"        mesh.isAllowedChangeColor = isAllowedChangeColor;\n" +
				"        if (isAllowedChangeColor) {\n" +
				"            mesh.colorAttribute_noSel = colorAttribute_noSel;\n" +
				"            mesh.colorAttribute_sel = colorAttribute_sel;\n" +
				"        }\n" +
				"\n" +
				"        return mesh;\n" +
				"    }\n" +
				"\n" +
				"    function createWallMaterial(isShowAni) {\n" +
				"        var wallMaterial = new THREE.MeshBasicMaterial({\n" +
				"            color: provinceWallColor,\n" +
				"            side: isShowAni ? THREE.FrontSide : THREE.BackSide,  // THREE.Front DoubleSide\n" +
				"        });\n" +
				"\n" +
				"        if (isShowAni) {\n" +
				"            wallMaterial.onBeforeCompile = function (shader) {\n" +
				"                wallMaterialShader = shader;\n" +
				"\n" +
				"                shader.uniforms.wallHeight = {value: mapExtrudeHeight};\n" +
				"                shader.uniforms.wallAniStartPoint = {value: wallAniStartPoint};\n" +
				"                shader.uniforms.wallColor = {value: new THREE.Color(provinceWallColor)};\n" +
				"                shader.uniforms.wallHighLightColor = {value: new THREE.Color(wallHighLightColor)};\n" +
				"\n" +
				"                shader.vertexShader = shader.vertexShader.replace(\n" +
				"                    'void main() {',\n" +
				"                    ['varying vec3 vPos;',\n" +
				"                        'void main() {',\n" +
				"                        'vPos = position;',\n" +
				"                    ].join('\\n')\n" +
				"                )\n" +
				"                // console.log('vertexShader: ', shader.vertexShader);\n" +
				"\n" +
				"                shader.fragmentShader = shader.fragmentShader.replace(\n" +
				"                    'void main() {',\n" +
				"                    ['uniform float wallHeight;',\n" +
				"                        'uniform float wallAniStartPoint;',\n" +
				"                        'uniform vec3 wallColor;',\n" +
				"                        'uniform vec3 wallHighLightColor;',\n" +
				"                        'varying vec3 vPos;',\n" +
				"                        'void main() {',\n" +
				"                    ].join('\\n')\n" +
				"                )\n" +
				"\n" +
				"                shader.fragmentShader = shader.fragmentShader.replace(\n" +
				"                    'gl_FragColor = vec4( outgoingLight, diffuseColor.a );',\n" +
				"                    wall_output_fragment\n" +
				"                )\n" +
				"            }\n" +
				"\n" +
				"            // console.log('fragmentShader: ', shader.fragmentShader);\n" +
				"        }\n" +
				"        return wallMaterial;\n" +
				"    }\n" +
				"\n" +
				"    // 没有动画的材质\n" +
				"    var wallNotAniMaterial = createWallMaterial(false);\n" +
				"    // 有动画的材质\n" +
				"    var wallAniMaterial = createWallMaterial(true);\n" +
				"\n" +
				"    // c是二维向量数组，h是拉伸高度，textureFileName是纹理图片名称，color1是颜色，opacity1是透明度\n" +
				"    function createWallMesh(c, h, textureFileName, color1, opacity1, isShowAni) {\n" +
				"        // 创建几何体\n" +
				"        const geometry1 = new THREE.BufferGeometry();\n" +
				"        var posArr = [];\n" +
				"        var uvArr = [];\n" +
				"        for (var i = 0; i < c.length - 1; i++) {\n" +
				"            posArr.push(c[i].x, c[i].y, 0, c[i + 1].x, c[i + 1].y, 0, c[i + 1].x, c[i + 1].y, h);\n" +
				"            // 第二个面，左下角 右上角 左上角\n" +
				"            posArr.push(c[i].x, c[i].y, 0, c[i + 1].x, c[i + 1].y, h, c[i].x, c[i].y, h);\n" +
				"            // 指定对应UV坐标 2个一组\n" +
				"            uvArr.push(0, 0, 1, 0, 1, 1);\n" +
				"            uvArr.push(0, 0, 1, 1, 0, 1);\n" +
				"        }\n" +
				"\n" +
				"        //设置儿何体attributes属性的位置position娲性\n" +
				"        geometry1.attributes.position = new THREE.BufferAttribute(new Float32Array(posArr), 3);\n" +
				"        geometry1.attributes.uv = new THREE.BufferAttribute(new Float32Array(uvArr), 2);\n" +
				"        geometry1.computeVertexNormals();\n" +
				"\n" +
				"        const mesh = new THREE.Mesh(geometry1, isShowAni ? wallAniMaterial : wallNotAniMaterial);\n" +
				"        return mesh;\n" +
				"    }\n" +
				"\n" +
				"    function createCityLabel(p, height, meshHeight, cityName, cityPinyin, peopleCount, order) {\n" +
				"        var div = document.createElement('div');\n" +
				"        // div.innerHTML = '<div class=\"label-div\"><div class=\"count-div\"><span class=\"count-left\">51</span><span class=\"count-right\">万人</span></div><div class=\"city-div\"><div class=\"city-name\">永州市</div><div class=\"city-py\">Maoming</div></div><div class=\"number-div fluorescent-number\">6</div></div>'; //湖南省\n" +
				"        div.innerHTML = '<div class=\"label-div\"><div class=\"count-div\">' + peopleCount + '</div><div class=\"name-div\">' + cityName + '</div></div>'; //湖南省\n" +
				"        div.style.userSelect = 'none';\n" +
				"        div.style.pointerEvents = 'none';\n" +
				"        var label = new CSS3DObject(div);\n" +
				"        label.scale.set(0.006, 0.006, 0.006);\n" +
				"        label.position.set(p[0], p[1], height + meshHeight + 0.3);\n" +
				"        label.rotateX(Math.PI / 2);\n" +
				"        return label;\n" +
				"    }\n" +
				"\n" +
				"    function createProvinceNameLabel(p) {\n" +
				"        var div = document.createElement('div');\n" +
				"        div.innerHTML = '湖南省'; //\n" +
				"        div.style.userSelect = 'none';\n" +
				"        div.style.pointerEvents = 'none';\n" +
				"        div.style.padding = '1px 0.5px';\n" +
				"        div.style.color = '#ffffff';\n" +
				"        div.style.fontSize = '5px';\n" +
				"        div.style.textAlign = 'center';\n" +
				"        div.style.position = 'absolute';\n" +
				"        div.style.backgroundColor = 'rgba(25, 25, 25, 0.4)';\n" +
				"        div.style.borderRadius = '3px';\n" +
				"\n" +
				"        var label = new CSS3DObject(div);\n" +
				"        // label.position.x = x;\n" +
				"        // label.position.y = y;\n" +
				"        // label.position.z = 1.0;\n" +
				"        label.scale.set(0.03, 0.03, 0.03);\n" +
				"        label.position.set(p[0], p[1], 0.1);\n" +
				"        label.rotateX(Math.PI / 2);\n" +
				"        return label;\n" +
				"    }\n" +
				"\n" +
				"    function createPlane() {\n" +
				"        var textureLoader = new THREE.TextureLoader();\n" +
				"        var plane = new THREE.PlaneGeometry(0.5, 0.5);\n" +
				"        var planeMaterial = new THREE.MeshBasicMaterial({\n" +
				"            map: textureLoader.load('image/湖南.png'),\n" +
				"            side: THREE.DoubleSide,\n" +
				"            transparent: true,\n" +
				"        });\n" +
				"        var planeMesh = new THREE.Mesh(plane, planeMaterial);\n" +
				"        return planeMesh;\n" +
				"    }\n" +
				"\n" +
				"    // rangeSize范围 divisions圆点个数\n" +
				"    function addGround(rangeSize, divisions, gridColor, R, RColor) {\n" +
				"        var group = new THREE.Group();\n" +
				"        var interval = rangeSize / divisions;\n" +
				"        var range1 = rangeSize / 2;\n" +
				"        var geoArr = [];\n" +
				"        for (var i = 0; i < divisions; i++) {\n" +
				"            for (var j = 0; j < divisions; j++) {\n" +
				"                var geometry = new THREE.CircleBufferGeometry(R, 20, 20);\n" +
				"                geometry.rotateX(Math.PI / 2);\n" +
				"                geometry.translate(-range1 + i * interval, 0.05, -range1 + j * interval);\n" +
				"                geoArr.push(geometry);\n" +
				"            }\n" +
				"        }\n" +
				"        var bufferGeo = THREE.BufferGeometryUtils.mergeBufferGeometries(geoArr);\n" +
				"\n" +
				"        var material = new THREE.MeshBasicMaterial({\n" +
				"            color: gridColor,\n" +
				"            side: THREE.DoubleSide,\n" +
				"            transparent: true,\n" +
				"            opacity: 0.3,\n" +
				"            // depthTest: false,\n" +
				"            // depthWrite: false\n" +
				"        });\n" +
				"        var mesh = new THREE.Mesh(bufferGeo, material);\n" +
				"        mesh.position.y -= 0.1;\n" +
				"        // mesh.renderOrder = 4;\n" +
				"        group.add(mesh);\n" +
				"        group.rotateX(Math.PI / 2);\n" +
				"\n" +
				"        return group;\n" +
				"    }\n" +
				"\n" +
				"    function addGroundImageMesh1(imageFile, width, height) {\n" +
				"        var textureLoader = new THREE.TextureLoader();\n" +
				"        var plane = new THREE.PlaneGeometry(width, height);\n" +
				"        var planeMaterial = new THREE.MeshBasicMaterial({\n" +
				"            color: groundImageColor,\n" +
				"            map: textureLoader.load(imageFile),\n" +
				"            side: THREE.FrontSide,\n" +
				"            transparent: true,\n" +
				"            opacity: 0.3,\n" +
				"            // depthTest: false,\n" +
				"        });\n" +
				"        var goundImageMesh = new THREE.Mesh(plane, planeMaterial);\n" +
				"        return goundImageMesh;\n" +
				"    }\n" +
				"\n" +
				"    // germetry被修改的几何体，pointCount是line上所有点的数量，aniPointCount参与动画点的数量， index1 index2是两段动画开始的起始点\n" +
				"    function setProvinceLineAniColor(geometry, pointCount, aniPointCount, index1, index2) {\n" +
				"        var color1 = new THREE.Color(provinceLineHighLightColor); // provinceLineHighLightColor 0x99ffff\n" +
				"        var color2 = new THREE.Color(provinceLineColor);\n" +
				"\n" +
				"        // begin的位置大于index位置\n" +
				"        var begin1 = index1 + aniPointCount;\n" +
				"        if (begin1 > pointCount)\n" +
				"            begin1 -= pointCount;\n" +
				"\n" +
				"        var begin2 = index2 + aniPointCount;\n" +
				"        if (begin2 > pointCount)\n" +
				"            begin2 -= pointCount;\n" +
				"        // console.log('end', end1, end2);\n" +
				"\n" +
				"        var colorArr = [];\n" +
				"        for (var i = 0; i < pointCount; i++) {\n" +
				"            var color = color2;\n" +
				"            // 当前点是否在动画中，index:-1是不在动画区域中，>0表示在动画中的第几个点\n" +
				"            var index = -1;\n" +
				"\n" +
				"            // 第一段动画设置\n" +
				"            if (begin1 > index1) { // 第一段动画正常顺序\n" +
				"                if (i <= begin1 && i >= index1) {\n" +
				"                    index = begin1 - i;\n" +
				"                    // console.log('index 1', begin1, i, index);\n" +
				"                }\n" +
				"            } else { // 第一段动画超过结尾处\n" +
				"                if (i >= 0 && i <= begin1) {\n" +
				"                    index = begin1 - i;\n" +
				"                } else if (i >= index1 && i < pointCount) {\n" +
				"                    index = begin1 + (pointCount - i);\n" +
				"                }\n" +
				"                // console.log('index 2', i, index);\n" +
				"            }\n" +
				"\n" +
				"            // 第二段动画设置\n" +
				"            if (begin2 > index2) { // 第二段动画正常顺序\n" +
				"                if (i <= begin2 && i >= index2) {\n" +
				"                    index = begin2 - i;\n" +
				"                    // console.log('index 2', begin2, i, index);\n" +
				"                }\n" +
				"            } else { // 第二段动画超过结尾处\n" +
				"                if (i >= 0 && i <= begin2) {\n" +
				"                    index = begin2 - i;\n" +
				"                } else if (i >= index2 && i < pointCount) {\n" +
				"                    index = begin2 + (pointCount - i);\n" +
				"                }\n" +
				"                // console.log('index 2', i, index);\n" +
				"            }\n" +
				"\n" +
				"            // if (i == 0)\n" +
				"            //   console.log('index 1', index);\n" +
				"            // if (i == 965 )\n" +
				"            //   console.log('index 2', index);\n" +
				"\n" +
				"            if (-1 != index) {\n" +
				"                color = color1.clone().lerp(color2, index / aniPointCount);\n" +
				"                // color = new THREE.Color(0xff0000);\n" +
				"\n" +
				"                // if (i == 0)\n" +
				"                //   console.log('color 0:', index, aniPointCount, color, color1, color2);\n" +
				"\n" +
				"                // if (i == 965)\n" +
				"                //   console.log('color 965:', index, aniPointCount, color, color1, color2);\n" +
				"            }\n" +
				"\n" +
				"            colorArr.push(color.r, color.g, color.b);\n" +
				"        }\n" +
				"        // console.log('colorArr count:', colorArr.length);\n" +
				"\n" +
				"        geometry.attributes.color = new THREE.BufferAttribute(new Float32Array(colorArr), 3);\n" +
				"        // geometry.colorsNeedUpdate = true;\n" +
				"    }\n" +
				"\n" +
				"    function createFlyLine(p1, p2, meshHeight) {\n" +
				"        // console.log(p1, p2);\n" +
				"        var p_1 = new THREE.Vector3(p1[0], p1[1], meshHeight);  // mapExtrudeHeight\n" +
				"        var p_2 = new THREE.Vector3(p2[0], p2[1], meshHeight);\n" +
				"        var midPoint = new THREE.Vector3();\n" +
				"        midPoint.addVectors(p_1, p_2).divideScalar(2);\n" +
				"        // midPoint.z = p_1.clone().sub(p_2).length() / 4;\n" +
				"        // 飞线高度\n" +
				"        midPoint.z = 1.2;\n" +
				"        var curve = new THREE.QuadraticBezierCurve3(p_1, midPoint, p_2);\n" +
				"\n" +
				"        var vectorDifference = new THREE.Vector3().subVectors(p_1, p_2);\n" +
				"        // 获取向量的长度，即两点之间的距离\n" +
				"        var distance = vectorDifference.length();\n" +
				"        var pointCount = Math.ceil(distance * 600); // 向上取整 通过距离来确定点的数量\n" +
				"        // console.log('distance:', distance);\n" +
				"\n" +
				"        var points = curve.getPoints(pointCount); // getSpacedPoints\n" +
				"        var geometry = new THREE.BufferGeometry();\n" +
				"        geometry.setFromPoints(points);\n" +
				"        const indexs = [];\n" +
				"        for (let i = 0; i < geometry.attributes.position.count; i++) {\n" +
				"            indexs.push(i * 1.0);\n" +
				"        }\n" +
				"\n" +
				"        const indexsAttribute = new THREE.BufferAttribute(new Float32Array(indexs), 1);\n" +
				"        geometry.attributes.pointIndex = indexsAttribute;\n" +
				"\n" +
				"        var material = new THREE.PointsMaterial({\n" +
				"            color: 0x00ffff,  // 0x0088ff\n" +
				"            transparent: true,\n" +
				"            // opacity: 0.25,\n" +
				"            size: 0.1,\n" +
				"            depthWrite: false,\n" +
				"            depthTest: false, // 需要写\n" +
				"        });\n" +
				"        if (true) {\n" +
				"            material.onBeforeCompile = function (shader) {\n" +
				"                flyLineShaderArr.push(shader);\n" +
				"\n" +
				"                shader.uniforms.meshHeight = {value: meshHeight};\n" +
				"                shader.uniforms.flyLineColor1 = {value: flyLineColor1};\n" +
				"                shader.uniforms.flyLineColor2 = {value: flyLineColor2};\n" +
				"                shader.uniforms.pointCount = {value: indexs.length / 1.0};\n" +
				"                shader.uniforms.cityDistance = {value: distance};\n" +
				"                shader.uniforms.currflyLineHighLightIndex = {value: currflyLineHighLightIndex};\n" +
				"\n" +
				"                // shader.uniforms.wallHighLightColor = { value: new THREE.Color(wallHighLightColor) };\n" +
				"                // console.log('shader:', shader);\n" +
				"\n" +
				"                shader.vertexShader = shader.vertexShader.replace(\n" +
				"                    'void main() {',\n" +
				"                    ['attribute float pointIndex;',\n" +
				"                        // 'uniform float pointCount;',\n" +
				"                        // 'uniform float currflyLineHighLightIndex;',\n" +
				"                        'varying vec3 vPos;',\n" +
				"                        'varying float vPointIndex;',\n" +
				"                        'void main() {',\n" +
				"                        'vPos = position;',\n" +
				"                        'vPointIndex = pointIndex;',\n" +
				"                    ].join('\\n')\n" +
				"                );\n" +
				"                shader.fragmentShader = shader.fragmentShader.replace(\n" +
				"                    'void main() {',\n" +
				"                    ['uniform float meshHeight;',\n" +
				"                        'uniform vec3 flyLineColor1;',\n" +
				"                        'uniform vec3 flyLineColor2;',\n" +
				"                        'uniform float pointCount;',\n" +
				"                        'uniform float cityDistance;',\n" +
				"                        'uniform float currflyLineHighLightIndex;',\n" +
				"                        'varying vec3 vPos;',\n" +
				"                        'varying float vPointIndex;',\n" +
				"                        'void main() {',\n" +
				"                    ].join('\\n')\n" +
				"                )\n" +
				"\n" +
				"                shader.fragmentShader = shader.fragmentShader.replace(\n" +
				"                    'gl_FragColor = vec4( outgoingLight, diffuseColor.a );',\n" +
				"                    flyLine_output_fragment\n" +
				"                )\n" +
				"\n" +
				"                // console.log('fragmentShader: ', shader.fragmentShader);\n" +
				"            }\n" +
				"        }\n" +
				"\n" +
				"        var line = new THREE.Points(geometry, material);\n" +
				"        line.renderOrder = renderOrderFlyLine;\n" +
				"        // console.log('line:', line);\n" +
				"        return line;\n" +
				"    }\n" +
				"\n" +
				"    // 飞线起点下面的转盘 p是坐标 meshHeight模型高度，imageFile图片文件\n" +
				"    function createFlyLinePlane(p, width, height, meshHeight, imageFile) {\n" +
				"        var textureLoader = new THREE.TextureLoader();\n" +
				"        var plane = new THREE.PlaneGeometry(0.2, 0.2);  // width, height\n" +
				"        var planeMaterial = new THREE.MeshBasicMaterial({\n" +
				"            // color: 0x000000,\n" +
				"\n" +
				"            map: textureLoader.load(imageFile),\n" +
				"            side: THREE.DoubleSide,\n" +
				"            transparent: true,\n" +
				"            // emissive: 0xffffff, // 自发光颜色（红色）\n" +
				"            // emissiveIntensity: 2.0, // 自发光强度\n" +
				"            opacity: 0.9,\n" +
				"            // depthWrite: false,\n" +
				"        });\n" +
				"        var flyLinePlane = new THREE.Mesh(plane, planeMaterial);\n" +
				"\n" +
				"        // flyLinePlane.rotateX(Math.PI / 2);\n" +
				"        flyLinePlane.position.set(p[0], p[1], meshHeight + 0.02);\n" +
				"        flyLinePlane.renderOrder = renderOrderFlyLinePlane;\n" +
				"        return flyLinePlane;\n" +
				"    }\n" +
				"    function createPillar(p, r, height, meshHeight) {\n" +
				"        // var textureLoader = new THREE.TextureLoader();\n" +
				"        // 创建圆柱体的几何体和材质\n" +
				"        var geometry = new THREE.CylinderGeometry(r / 4, r, height, 32); // 参数：半径顶部, 半径底部, 高度, 分段数\n" +
				"        var material = new THREE.MeshPhysicalMaterial({\n" +
				"            // map: textureLoader.load(imageUrl + 'hh.png'),\n" +
				"            // color: 0x66FFFF,\n" +
				"            vertexColors: THREE.VertexColors,\n" +
				"            transparent: true,\n" +
				"            opacity: 0.6,\n" +
				"        });\n" +
				"\n" +
				"        var color1 = new THREE.Color(0xFFFFFF); // 底\n" +
				"        var color2 = new THREE.Color(0x004488);\n" +
				"        // 创建一个与顶点数量相匹配的颜色数组\n" +
				"        const colors = [];\n" +
				"        const vertexCount = geometry.attributes.position.count;\n" +
				"        for (let i = 0; i < vertexCount; i++) {\n" +
				"            let y = geometry.attributes.position.array[i * 3 + 1];\n" +
				"            var color = color1.clone().lerp(color2, (y + height / 2) / height);\n" +
				"            colors.push(color.r, color.g, color.b);\n" +
				"        }\n" +
				"        // console.log(colors);\n" +
				"        // 将颜色数组转换为 THREE.Color 数组\n" +
				"        const colorAttribute = new THREE.BufferAttribute(new Float32Array(colors), 3);\n" +
				"        geometry.setAttribute('color', colorAttribute);\n" +
				"\n" +
				"        var cylinder = new THREE.Mesh(geometry, material); // 创建网格对象\n" +
				"        cylinder.rotateX(Math.PI / 2);\n" +
				"        cylinder.position.set(p[0], p[1], meshHeight + height / 2 + 0.02);  //\n" +
				"        cylinder.renderOrder = renderOrderPillar;\n" +
				"        return cylinder;\n" +
				"    }\n" +
				"\n" +
				"    // p圆心坐标 circleColor颜色，initRadius起始半径，circleWidth圆圈宽度\n" +
				"    function createAniPlane(p, meshHeight, circleColor, initRadius, circleWidth, shaderObj) {\n" +
				"        var plane = new THREE.PlaneGeometry(50, 50);\n" +
				"        var planeMaterial = new THREE.MeshBasicMaterial({\n" +
				"            color: circleColor, // 0x185889,\n" +
				"            side: THREE.FrontSide,\n" +
				"            transparent: true,\n" +
				"            opacity: 0.05,\n" +
				"            // depthWrite: false,\n" +
				"            // depthTest: false,\n" +
				"        });\n" +
				"\n" +
				"        planeMaterial.onBeforeCompile = function (shader) {\n" +
				"            shaderObj.value = shader;\n" +
				"\n" +
				"            // 当前最新半径值\n" +
				"            shader.uniforms.currR = {value: initRadius};  // initAniPlaneRadius\n" +
				"            shader.uniforms.circleWidth = {value: circleWidth};  // 5.0\n" +
				"            shader.uniforms.outOpacity = {value: 1.0};  // 外部增加一个透明度\n" +
				"\n" +
				"            shader.vertexShader = shader.vertexShader.replace(\n" +
				"                'void main() {',\n" +
				"                ['varying vec3 vPos;',\n" +
				"                    'void main() {',\n" +
				"                    'vPos = position;',\n" +
				"                ].join('\\n')\n" +
				"            )\n" +
				"            // console.log('vertexShader: ', shader.vertexShader);\n" +
				"\n" +
				"            shader.fragmentShader = shader.fragmentShader.replace(\n" +
				"                'void main() {',\n" +
				"                ['uniform float currR;',\n" +
				"                    'uniform float circleWidth;',\n" +
				"                    'uniform float outOpacity;',\n" +
				"                    'varying vec3 vPos;',\n" +
				"                    'void main() {',\n" +
				"                ].join('\\n')\n" +
				"            )\n" +
				"\n" +
				"            shader.fragmentShader = shader.fragmentShader.replace(\n" +
				"                'gl_FragColor = vec4( outgoingLight, diffuseColor.a );',\n" +
				"                aniGroundCirclePlane_output_fragment\n" +
				"            )\n" +
				"        }\n" +
				"\n" +
				"        var planeMesh = new THREE.Mesh(plane, planeMaterial);\n" +
				"        planeMesh.position.set(p[0], p[1], meshHeight);\n" +
				"        return planeMesh;\n" +
				"    }\n" +
				"\n" +
				"    function createMirror() {\n" +
				"\n" +
				"    }\n" +
				"</script>\n" +
				"</body>\n" +
				"\n" +
				"</html>";
		// The text is returned as built. Nothing here checks the referenced paths, so one that
		// fails to load only shows in the browser.
		return html;
	}


    /**
     * Turns caller-supplied JSON text into a JavaScript expression for direct insertion after "var
     * x = " in the page script.
     */
    private static String scriptJson(String json) {
		// A missing value becomes the literal null, so the generated line still parses as "var x =
		// null".
		if (json == null)
			return "null";
		// value holds whatever JSON.parse builds from the text, which need not be an object. An
		// array or a single number or string also passes through and is written out as such.
		Object value;
		// Input is parsed and serialized again rather than pasted, so only text that is valid JSON
		// reaches the script, and it reaches it in fastjson's own output form.
		try {
			value = JSON.parse(json);
		} catch (Exception e) {
			// Unparseable input is treated like a missing value rather than written out as raw
			// text.
			return "null";
		}
		return JSON.toJSONString(value).replace("<", "\\u003c");
	}

    /**
     * Prepares caller-supplied CSS declaration text for placement between the braces of a rule
     * inside the style element.
     */
    private static String cssText(String css) {
		// "\3c " is the CSS escape for '<', and the trailing space ends the hex escape. This keeps
		// "</style>" in a value from closing the style element. A null is returned as null, and
		// string concatenation then writes the four letters "null" into the rule body.
		return css == null ? null : css.replace("<", "\\3c ");
	}
    
    /**
     * Builds the page from option and writes it as UTF-8 to path, overwriting any existing file.
     * Returns 0 when the write succeeds and 1 when creating or writing the file throws. Failures
     * earlier in the method propagate to the caller and are not turned into 1. These include
     * option not parsing to an object with saveJson, a missing areaColumn or valueColumn, fewer
     * values than areas, and a jsResourcePath shorter than seven characters, which throws
     * StringIndexOutOfBoundsException when it is trimmed.
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height,String path,String reportInfo) {
		StringBuffer sf = new StringBuffer();
		// option must be JSON object text with a "saveJson" object inside. Any other shape fails
		// on this line or the next ones, outside the try block below.
		JSONObject optionObject = JSONObject.parseObject(option);
		JSONObject saveJson = optionObject.getJSONObject("saveJson");
		// areaColumn and valueColumn are comma-separated lists that are paired by position. Both
		// are required, because split is called on them without a null check.
		String areaColumn = saveJson.getString("areaColumn");
		String valueColumn = saveJson.getString("valueColumn");
		// String.split drops trailing empty entries, so "a,b," gives two areas. An empty string
		// gives one empty area name.
		String[] areas = areaColumn.split(",");
		// Both columns are split on bare commas without trimming. "长沙市, 株洲市" therefore yields "
		// 株洲市" with a leading space, a key the page never looks up. The value entries are stored
		// as text, so "12" stays the string "12" in areaDataObj.
		String[] values = valueColumn.split(",");
		// getString yields null for every key read here that is absent. Each of those values has
		// its own fallback further down.
		String chartBg = saveJson.getString("chartBg");
		
		// geo becomes the page variable centerObj. It must be an object keyed by area name with
		// numeric x and y. The page reads centerObj['湖南省'] as soon as the script runs, and it
		// reads centerObj[name] for every name in cityNameArray when that area is clicked.
		String geo = saveJson.getString("geo");
		// camera becomes the page variable cameraObj. It must map the same names as geo to a
		// three-number array, which is read as [x, y, z] for the camera position in setCamera.
		String camera = saveJson.getString("camera");
		// butCss styles the .return button that leads back from a city view to the province view.
		String butCss = saveJson.getString("butCss");
		// These four values style the label parts. proNumFont and proCityFont apply to .count-div
		// and .name-div, which are used by the province-level labels. numFont and cityFont apply
		// to .count-div-1 and .name-div-1, which are used by the city-level labels.
		String proCityFont = saveJson.getString("proCityFont");
		String proNumFont = saveJson.getString("proNumFont");
		String cityFont = saveJson.getString("cityFont");
		String numFont = saveJson.getString("numFont");
		
		// The colour is written unquoted into the script as a JavaScript number literal, so it is
		// checked here rather than escaped.
		String chartBgColor;
		if(chartBg==null) {
			// The default is used when chartBg is absent.
			chartBgColor = "0x261802";
		}else {
			// replace changes every '#', so "#1a2b3c" gives "0x1a2b3c". "##1a2b3c" gives
			// "0x0x1a2b3c", which the next check rejects.
			chartBgColor = chartBg.replace("#", "0x");
			// Bare hex digits are given the 0x prefix so they are read as hex.
			if (!chartBgColor.startsWith("0x")) {
				// A three-digit form such as "#fff" becomes "0xfff", which the page reads as the
				// number 4095 and not as the CSS shorthand for white, because no digits are
				// expanded.
				chartBgColor = "0x" + chartBgColor;
			}
			// String.matches must match the whole string: hex digits, optionally prefixed by 0x.
			// Anything else falls back to the default, so no other characters from chartBg reach
			// the script. Examples are "rgb(0,0,0)", a colour name, or hex followed by further
			// text.
			if (!chartBgColor.matches("(0x)?[0-9A-Fa-f]+")) {
				// Worked cases: "" becomes "0x" with no digits and fails. "#" alone also becomes
				// "0x" and fails. "0X1a" becomes "0x0X1a", because only a lower-case prefix is
				// recognised, and that fails too. All three fall back to the default colour.
				chartBgColor = "0x261802";
			}
		}
		// strip the trailing seven characters from the resource path
		jsResourcePath = jsResourcePath.substring(0,jsResourcePath.length()-7);

		String unit = saveJson.getString("unit");
		if(unit==null)
			unit = "";
		// Maps each area name to its value. For "长沙市,株洲市" and "12,30" the result is
		// {"长沙市":"12","株洲市":"30"}. The values stay strings. A repeated area name keeps the value
		// of its last occurrence. Values beyond the number of areas are ignored.
		JSONObject areaObj = new JSONObject();
		// The loop runs over areas, so valueColumn must have at least as many entries as
		// areaColumn, or values[i] throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < areas.length; i++) {
			// One map serves both views. Province labels look up the city keys of meshObj['湖南省'],
			// and city labels look up the district keys of meshObj[city], so areaColumn may mix
			// both kinds, as in "长沙市,芙蓉区". In the city view, meshHeight is 0.1, so a city label
			// sits at z = 0.25 + 0.1 / 4 = 0.275.
			String area = areas[i];
			// An empty entry, as in "12,,30", is stored as the empty string for its area, and its
			// label then shows no number rather than "undefined".
			String value = values[i];
			// The page looks these up as areaDataObj[key], where key is a name from its own
			// meshObj table. A name must match that key exactly to appear. For example, the
			// province-level key is '湘西' while the city list uses the full prefecture name. A
			// missing key shows "undefined" in the label. Labels set the value through
			// textContent, so it is shown as text and not parsed as markup.
			areaObj.put(area,value);
		}
		
		// Every "##plugin" in the template is a placeholder that is replaced with the trimmed
		// jsResourcePath once the page is complete. This covers script, module import, stylesheet,
		// image and geo JSON paths alike.
		StringBuffer stringHtml = new StringBuffer();

		// This first block holds every value taken from saveJson: the label and button CSS,
		// centerObj from geo, chinaPlaneColor from chartBg, areaDataObj from the area and value
		// columns, and cameraObj from camera. It also holds the fixed coordinate table meshObj,
		// which decides where each pillar, plate and label is placed. The keys of meshObj are the
		// names looked up in areaDataObj. createAniPlane runs while this block executes and reads
		// centerObj['湖南省'], so a null or incomplete geo stops the page script at that point.
		stringHtml.append(
			"<!DOCTYPE html>\n"
			+"<html>\n"
			+"\n"
			+"<head>\n"
			+"    <meta charset=utf-8>\n"
			+"    <title>地图特效</title>\n"
			+"    <style>\n"
			+"        body {\n"
			+"            margin: 0;\n"
			+"        }\n"
			+"\n"
			+"        canvas {\n"
			+"            width: 100%;\n"
			+"            height: 100%;\n"
			+"            display: block;\n"
			+"        }\n"
			+"        .return{\n"
			+cssText(butCss) +"        }\n"
			+"        .count-div{" + cssText(proNumFont) +"}"
			+"        .name-div{" + cssText(proCityFont) +"}"
			+"        .count-div-1{" + cssText(numFont) +"}"
			+"        .name-div-1{" + cssText(cityFont) +"}"
			+"    </style>\n"
			+"    <link href=\"##plugin/pluginResource/data/three/hunan3DMap/css/labelStyles.css\" rel=\"stylesheet\">\n"
			+"</head>\n"
			+"\n"
			+"<body>\n"
			+"<button class=\"return\">返回</button>\n"
			
			+"<script src=\"##plugin/plugin/jquery-1.11.3.min.js\"></script>\n"
			+"<script src=\"##plugin/plugin/build/three.js\"></script>\n"
			+"<script src=\"##plugin/plugin/three/js/controls/OrbitControls.js\"></script>\n"
			+"<script src=\"##plugin/plugin/three/js/loaders/OBJLoader.js\"></script>\n"
			+"<script src=\"##plugin/plugin/three/js/loaders/MTLLoader.js\"></script>\n"
			
			+"<script src=\"##plugin/plugin/three/js/utils/BufferGeometryUtils.js\"></script>\n"
			+"<script src=\"##plugin/plugin/three/js/postprocessing/EffectComposer.js\"></script>\n"
			+"<script src=\"##plugin/plugin/three/js/postprocessing/RenderPass.js\"></script>\n"
			+"<script src=\"##plugin/plugin/three/js/postprocessing/UnrealBloomPass.js\"></script>\n"
			+"<script src=\"##plugin/plugin/three/js/postprocessing/ShaderPass.js\"></script>\n"
			+"<script src=\"##plugin/plugin/three/js/shaders/LuminosityHighPassShader.js\"></script>\n"
			+"<script src=\"##plugin/plugin/three/js/shaders/CopyShader.js\"></script>\n"
			+"<script src=\"##plugin/plugin/three/js/objects/Reflector.js\"></script>\n"
			+"<script src=\"##plugin/plugin/three/js/shaders/WaterRefractionShader.js\"></script>\n"
			+"<script type='module'>\n"
			+"    import {LineSegmentsGeometry} from '##plugin/plugin/three/jsm/lines/LineSegmentsGeometry.js';\n"
			+"    import {LineGeometry} from '##plugin/plugin/three/jsm/lines/LineGeometry.js';\n"
			+"    import {Line2} from '##plugin/plugin/three/jsm/lines/Line2.js';\n"
			+"    import {LineMaterial} from '##plugin/plugin/three/jsm/lines/LineMaterial.js';\n"
			+"    import {\n"
			+"        CSS3DRenderer,\n"
			+"        CSS3DObject\n"
			+"    } from '##plugin/plugin/three/jsm/renderers/CSS3DRenderer.js';\n"
			+"    import {Reflector} from '##plugin/plugin/three/jsm/objects/Reflector.js';\n"
			+"    import {ReflectorRTT} from '##plugin/plugin/three/jsm/objects/ReflectorRTT.js';\n"
			+"    import wall_output_fragment from '##plugin/plugin/three/js/wall_output_fragment.glsl.js'\n"
			+"    import flyLine_output_fragment from '##plugin/plugin/three/js/flyLine_output_fragment.glsl.js'\n"
			+"    import flyLine_output_vertex from '##plugin/plugin/three/js/flyLine_output_vertex.glsl.js'\n"
			+"    import aniGroundCirclePlane_output_fragment\n"
			+"        from '##plugin/plugin/three/js/aniGroundCirclePlane_output_fragment.glsl.js'\n"
			+"\n"
			+"    var provinceFlag = true;\n"
			+"    var scene = new THREE.Scene();\n"
			+"    // 省中心坐标\n"
			+"    var provinceCenter = {x: 111.65393493652344, y: 26.66424446105957};\n"
			+"    var centerObj = "+ scriptJson(geo) +"\n"
			+"    var cityNameArray = ['长沙市', '常德市', '永州市', '湘西土家族苗族自治州', '岳阳市', '张家界市', '益阳市', '湘潭市', '株洲市', '衡阳市', '郴州市', '邵阳市', '怀化市', '娄底市']\n"
			+"    // 是否显示所有省轮廓线\n"
			+"    var isShowAllProvinceLine = true;\n"
			+"    // 大地圆圈发散动画速度\n"
			+"    var groundCircleAniSpeed = 10;\n"
			+"    var isFinishLoadJson1 = false;  // 湖南省市json\n"
			+"    var isFinishLoadJson2 = false;  // 湖南省json\n"
			+"    // 模型渲染顺序\n"
			+"    const renderOrderNoTransparent = 0;\n"
			+"    const renderOrderGroundPlane = 100;\n"
			+"    const renderOrderFlyLinePlane = 110;\n"
			+"    const renderOrderPillar = 120;\n"
			+"    const renderOrderFlyLine = 130;\n"
			+"    var imageUrl = '##plugin/pluginResource/data/three/hunan3DMap/image/'\n"
			+"    var mapExtrudeHeight = 0.3;\n"
			+"    var mapPlaneOpacity = 0.76;\n"
			+"    // var flyHeight = 0.6;\n"
			+"    var flyLine = null;\n"
			+"    var flyLineShaderArr = [];\n"
			+"    var flyLineColor1 = new THREE.Color(0.3, 1.0, 1.0); // \n"
			+"    var flyLineColor2 = new THREE.Color(0.0, 0.75, 0.9); // \n"
			+"    var currflyLineHighLightIndex = 0.0;\n"
			+"    var flyLinePlaneArr = [];\n"
			+"    var groundImageColor = 0x236191;\n"
			+"    var chinaLineColor = 0x7A9DC1;  //0x7A9DC1;  //0x345F8B;\n"
			+"    var chinaPlaneColor = "+ chartBgColor +"; //0x004488;\n"
			+"    var provinceLineColor = 0x4470B2; //0x83E1FF;// 0x83EBFF;\n"
			+"    var provinceLineHighLightColor = 0xffffff;  // 0xbbffff;\n"
			+"    var provincePlaneColor = 0x101b32;  //0x050725;//142362  //0x0E1741; //0x006b88;\n"
			+"    var provincePlaneOpacity = 0.85;\n"
			+"    var selectedColor = 0x6688DE; //0x4694D3;\n"
			+"    var provinceWallColor = 0x1B3979;\n"
			+"    var wallHighLightColor = 0x49A9D7;// 0x1F65AF;\n"
			+"    var wallAniStartPoint = 0;  // 随着时间增加，超过mapExtrudeHeight值后，恢复到0\n"
			+"    var wallMesh = null;\n"
			+"    var wallMaterialShader = null;\n"
			+"    // 大背景圆圈动画\n"
			+"    var aniPlaneShader = {value: null};\n"
			+"    var initAniPlaneRadius = -30;\n"
			+"    var aniCityPlaneShader = {value: null};\n"
			+"    var provinceLinePointCount = 2067;\n"
			+"    // 动画开始点的index，随着时间变化\n"
			+"    var provinceLineAniPointIndex1 = 0;\n"
			+"    var provinceLineAniPointIndex2 = 1033;  // 2067 / 2\n"
			+"    // 参与动画效果点的数量\n"
			+"    var provinceLineAniPointCount = 450;\n"
			+"    var composer;\n"
			+"    var renderer = null;\n"
			+"    var line = null;\n"
			+"    var curMesh;\n"
			+"    var pointArr = [];\n"
			+"    var lineGroup = new THREE.Group();\n"
			+"    var shapeGroup = new THREE.Group();\n"
			+"    var aniPlane = createAniPlane([centerObj['湖南省'].x, centerObj['湖南省'].y], 0, 0x185889, initAniPlaneRadius, 5.0, aniPlaneShader); //光圈对象\n"
			+"    var areaDataObj = "+ scriptJson(areaObj.toJSONString()) +" ;\n"
			+"\n"
			+"    var meshObj = {\n"
			+"        '湖南省': {\n"
			+"            '长沙市': [112.982279, 28.19409], // 长沙\n"
			+"            '株洲市': [113.451737, 27.235806], // 株洲\n"
			+"            '湘潭市': [112.744052, 27.62973], // 株洲\n"
			+"            '衡阳市': [112.607693, 26.700358], // 株洲\n"
			+"            '邵阳市': [111.06923, 27.137842], // 株洲\n"
			+"            '常德市': [111.691347, 29.040225], // 常德\n"
			+"            '张家界市': [110.479921, 29.327401],  // 张家界\n"
			+"            '益阳市': [112.355042, 28.570066],  // 张家界\n"
			+"            '湘西': [109.739735, 28.714296], // 湘西\n"
			+"            '怀化市': [109.97824, 27.550082],  // 怀化\n"
			+"            '娄底市': [111.808497, 27.728136],  // 邵阳\n"
			+"            '岳阳市': [113.432855, 29.17029],  // 岳阳\n"
			+"            '永州市': [111.808019, 25.634516], // 永州\n"
			+"            '郴州市': [113.032067, 25.793589] // 郴州\n"
			+"        },\n"
			+"        '长沙市': {\n"
			+"            '芙蓉区': [113.068094, 28.193106], // 长沙\n"
			+"            '天心区': [112.97307, 28.032375], // 株洲\n"
			+"            '岳麓区': [112.781591, 28.113044], // 株洲\n"
			+"            '开福区': [112.985525, 28.351336], // 株洲\n"
			+"            '雨花区': [113.156337, 28.009937], // 株洲\n"
			+"            '望城区': [112.719549, 28.467458], // 常德\n"
			+"            '长沙县': [113.280098, 28.437888],  // 张家\n"
			+"            '浏阳市': [113.633301, 28.141112],  // 张家界\n"
			+"            '宁乡市': [112.353182, 28.153928]\n"
			+"        },\n"
			+"        '常德市': {\n"
			+"            '武陵区': [111.690718, 29.040477], // 长沙\n"
			+"            '鼎城区': [111.585327, 28.714426], // 株洲\n"
			+"            '安乡县': [112.172289, 29.414483], // 株洲\n"
			+"            '汉寿县': [112.068506, 28.807319], // 株洲\n"
			+"            '澧县': [111.661682, 29.74264], // 株洲\n"
			+"            '临澧县': [111.545602, 29.303217], // 常德\n"
			+"            '桃源县': [111.284503, 28.902734],  // 张家界\n"
			+"            '石门县': [111.079087, 29.784703],  // 张家界\n"
			+"            '津市市': [111.879609, 29.630867]\n"
			+"        },\n"
			+"        '永州市':{\n"
			+"            '零陵区': [111.426348,26.023347], // 长沙\n"
			+"            '冷水滩区': [111.607156,26.434364], // 株洲\n"
			+"            '祁阳市': [111.85734,26.585929], // 株洲\n"
			+"            '东安县': [111.313035,26.397278], // 株洲\n"
			+"            '双牌县': [111.762146,25.859397], // 株洲\n"
			+"            '道县': [111.591614,25.518444], // 常德\n"
			+"            '江永县': [111.246803,25.198154],  // 张家界\n"
			+"            '宁远县': [111.944529,25.584112],  // 张家界\n"
			+"            '蓝山县': [112.194195,25.375255],\n"
			+"            '新田县': [112.220341,25.906927],\n"
			+"            '江华瑶族自治县': [111.777276,24.902596]\n"
			+"        },\n"
			+"        '湘西土家族苗族自治州':{\n"
			+"            '吉首市': [109.738273,28.214827], // 长沙\n"
			+"            '泸溪县': [110.014428,28.214516], // 株洲\n"
			+"            '凤凰县': [109.499191,27.948308], // 株洲\n"
			+"            '花垣县': [109.479063,28.481352], // 株洲\n"
			+"            '保靖县': [109.651445,28.709605], // 株洲\n"
			+"            '古丈县': [109.949592,28.516973], // 常德\n"
			+"            '永顺县': [109.853292,28.998068],  // 张家界\n"
			+"            '龙山县': [109.441189,29.153438]  // 张家界\n"
			+"        },\n"
			+"        '岳阳市':{\n"
			+"            '岳阳楼区': [113.140751,29.266784], // 长沙\n"
			+"            '云溪区': [113.27387,29.473395], // 株洲\n"
			+"            '君山区': [112.804082,29.538062], // 株洲\n"
			+"            '岳阳县': [113.316073,29.044843], // 株洲\n"
			+"            '华容县': [112.559369,29.524107], // 株洲\n"
			+"            '湘阴县': [112.789748,28.677498], // 常德\n"
			+"            '平江县': [113.593751,28.701523],  // 张家界\n"
			+"            '汨罗市': [113.079419,28.703149],  // 张家界\n"
			+"            '临湘市': [113.550809,29.471594]\n"
			+"        },\n"
			+"        '张家界市':{\n"
			+"            '永定区': [110.384559,29.125961], // 长沙\n"
			+"            '武陵源区': [110.54758,29.347827], // 株洲\n"
			+"            '慈利县': [111.032702,29.423876], // 株洲\n"
			+"            '桑植县': [110.164039,29.399939] // 株洲\n"
			+"        },\n"
			+"        '益阳市':{\n"
			+"            '资阳区': [112.33084,28.612771], // 长沙\n"
			+"            '赫山区': [112.360946,28.368327], // 株洲\n"
			+"            '南县': [112.410399,29.272181], // 株洲\n"
			+"            '桃江县': [111.939732,28.520993], // 株洲\n"
			+"            '安化县':[111.221824,28.377421],\n"
			+"            '沅江市':[112.561088,28.939713]\n"
			+"        },\n"
			+"        '湘潭市':{\n"
			+"            '雨湖区': [112.807427,27.86077], // 长沙\n"
			+"            '岳塘区': [112.997707,27.828854], // 株洲\n"
			+"            '湘潭县': [112.752829,27.478601], // 株洲\n"
			+"            '湘乡市': [112.325217,27.734918], // 株洲\n"
			+"            '韶山市':[112.52848,27.922682]\n"
			+"        },\n"
			+"        '株洲市':{\n"
			+"            '荷塘区': [113.282548,27.783036], // 长沙\n"
			+"            '芦淞区': [113.155169,27.827246], // 株洲\n"
			+"            '石峰区': [113.11295,27.871945], // 株洲\n"
			+"            '天元区': [113.066252,27.726909], // 株洲\n"
			+"            '渌口区':[113.126175,27.305844],\n"
			+"            '攸县':[113.345774,27.000071],\n"
			+"            '茶陵县':[113.645654,26.701089],\n"
			+"            '炎陵县':[113.844178,26.274699],\n"
			+"            '醴陵市':[113.464077,27.557636]\n"
			+"        },\n"
			+"        '衡阳市': {\n"
			+"            '珠晖区': [112.671137,26.876829], // 长沙\n"
			+"            '雁峰区': [112.60766,26.832564], // 株洲\n"
			+"            '石鼓区': [112.604714,26.96244], // 株洲\n"
			+"            '蒸湘区': [112.543531,26.879172], // 株洲\n"
			+"            '南岳区':[112.696422,27.257198],\n"
			+"            '衡阳县':[112.347267,27.102969],\n"
			+"            '衡南县':[112.677459,26.639973],\n"
			+"            '衡山县':[112.86971,27.234808],\n"
			+"            '衡东县':[113.022238,27.079133],\n"
			+"            '祁东县':[111.954938,26.800476],\n"
			+"            '耒阳市':[112.915707,26.418715],\n"
			+"            '常宁市':[112.430033,26.359289]\n"
			+"        },\n"
			+"        '郴州市':{\n"
			+"            '北湖区': [112.889908,25.656767], // 长沙\n"
			+"            '苏仙区': [113.088391,25.79316], // 株洲\n"
			+"            '桂阳县': [112.601309,25.886825], // 株洲\n"
			+"            '宜章县': [112.847884,25.194345], // 株洲\n"
			+"            '永兴县':[113.192019,26.209137],\n"
			+"            '嘉禾县':[112.407365,25.630813],\n"
			+"            '临武县':[112.560747,25.339025],\n"
			+"            '汝城县':[113.66981,25.550089],\n"
			+"            '桂东县':[113.900394,25.979584],\n"
			+"            '安仁县':[113.358845,26.575557],\n"
			+"            '资兴市':[113.45746,25.932234]\n"
			+"        },\n"
			+"        '邵阳市':{\n"
			+"            '双清区': [111.546436,27.241775], // 长沙\n"
			+"            '大祥区': [111.455515,27.159475], // 株洲\n"
			+"            '北塔区': [111.420079,27.248192], // 株洲\n"
			+"            '新邵县': [111.464608,27.425567], // 株洲\n"
			+"            '邵阳县':[111.225512,26.929422],\n"
			+"            '隆回县':[110.965394,27.346434],\n"
			+"            '洞口县':[110.592108,27.09772],\n"
			+"            '绥宁县':[110.199275,26.707518],\n"
			+"            '新宁县':[110.917976,26.541665],\n"
			+"            '城步苗族自治县':[110.318488,26.318776],\n"
			+"            '武冈市':[110.739073,26.781347],\n"
			+"            '邵东市':[111.850315,27.187043]\n"
			+"        },\n"
			+"        '怀化市':{\n"
			+"            '鹤城区': [109.947186,27.611957], // 长沙\n"
			+"            '中方县': [110.160324,27.508841], // 株洲\n"
			+"            '沅陵县': [110.595225,28.570921], // 株洲\n"
			+"            '辰溪县': [110.265855,27.990091], // 株洲\n"
			+"            '溆浦县':[110.650583,27.831449],\n"
			+"            '会同县':[109.803953,26.908949],\n"
			+"            '麻阳苗族自治县':[109.722413,27.784229],\n"
			+"            '新晃侗族自治县':[109.161744,27.22862],\n"
			+"            '芷江侗族自治县':[109.603294,27.395167],\n"
			+"            '靖州苗族侗族自治县':[109.584585,26.542872],\n"
			+"            '通道侗族自治县':[109.736712,26.208635],\n"
			+"            '洪江市':[110.27934,27.182457]\n"
			+"        },\n"
			+"        '娄底市':{\n"
			+"            '娄星区': [112.008845,27.71829], // 长沙\n"
			+"            '双峰县': [112.184985,27.448684], // 株洲\n"
			+"            '新化县': [111.238328,27.867886], // 株洲\n"
			+"            '冷水江市': [111.48582,27.681492], // 株洲\n"
			+"            '涟源市':[111.782213,27.742378]\n"
			+"        }\n"
			+"    }\n"
			+"\n"
			+"var cameraObj = "+ scriptJson(camera) +";\n"
		);
		// This second block is fixed script with nothing inserted. Geo outlines are fetched at run
		// time from geo/<name>.json under the placeholder path, so a clickable name in
		// cityNameArray needs a matching file. Labels, plates and pillars are added only after
		// both the outline load and the boundary load have set their flags. The moving highlight
		// on the province outline is attached only to a polygon with exactly
		// provinceLinePointCount (2067) points. Its two bright segments start 1033 points apart
		// and advance 60 points per second, so each segment laps the outline in about 34 s. The
		// wall glow rises at 0.08 per second up to the extrude height of 0.3 at province level,
		// which makes a cycle of about 3.75 s. At city level it rises at 0.03 per second up to a
		// height of 0.1, about 3.3 s. The ground ring grows from -30 at 10 per second and resets
		// after passing 100, a cycle of about 13 s. A province-level label sits at z = 0.25 + 0.3
		// + 0.3 = 0.85 above its plate position.
		stringHtml.append(
			"    // 可被选择的面 组\n"
			+"    var chooseMesh = null;\n"
			+"    var clock = new THREE.Clock();\n"
			+"    // 背景圆点\n"
			+"    // var rangeSize = 2000;\n"
			+"    // var divisions = 25;\n"
			+"    var gridColor = 0x007090;\n"
			+"    var RColor = 0x666666;\n"
			+"    var ground1 = addGround(50, 150, gridColor, 0.03, RColor);\n"
			+"    ground1.position.x += 110;\n"
			+"    ground1.position.y += 28;\n"
			+"    scene.add(ground1);\n"
			+"\n"
			+"    // 背景大圆圈\n"
			+"    var groundImageMesh1 = addGroundImageMesh1(imageUrl + 'circle2.png', 6.8, 6.8);\n"
			+"    groundImageMesh1.position.x += provinceCenter.x;\n"
			+"    groundImageMesh1.position.y += provinceCenter.y;\n"
			+"    groundImageMesh1.position.z -= 0.03;\n"
			+"    scene.add(groundImageMesh1);\n"
			+"\n"
			+"    var groundImageMesh2 = addGroundImageMesh1(imageUrl + 'circle3.png', 7.5, 7.5);\n"
			+"    // groundImageMesh.rotateX(-Math.PI / 2);\n"
			+"    groundImageMesh2.position.x += provinceCenter.x;\n"
			+"    groundImageMesh2.position.y += provinceCenter.y;\n"
			+"    groundImageMesh2.position.z -= 0.02;\n"
			+"    scene.add(groundImageMesh2);\n"
			+"    var loader = new THREE.FileLoader();\n"
			+"    loader.setResponseType('json');\n"
			+"    var jsonBase = \"##plugin/pluginResource/data/three/hunan3DMap/\";\n"
			+"    // 省边线墙动画用\n"
			+"    var aniLineGeometry = null;\n"
			+"\n"
			+"    $('.return').unbind().bind('click' , function (event){\n"
			+"        event.stopPropagation();\n"
			+"        returnToP();\n"
			+"    });\n"
			+"\n"
			+"    addLight();\n"
			+"    loadProvinceJson();\n"
			+"\n"
			+"\n"
			+"    var renderWidth = window.innerWidth;\n"
			+"    var renderHeight = window.innerHeight;\n"
			+"    var camera = new THREE.PerspectiveCamera(45, window.innerWidth / window.innerHeight, 0.01, 15000);\n"
			+"    var labelRenderer = new CSS3DRenderer();\n"
			+"    renderer = new THREE.WebGLRenderer({antialias: true}); // depth: true, logarithmicDepthBuffer: true\n"
			+"    var controls = new THREE.OrbitControls(camera, renderer.domElement);\n"
			+"\n"
			+"    setCamera(\"湖南省\");\n"
			+"\n"
			+"    render();\n"
			+"\n"
			+"    function render() {\n"
			+"        const delta = clock.getDelta();\n"
			+"        if (null != aniLineGeometry) {\n"
			+"            provinceLineAniPointIndex1 += delta * 60;\n"
			+"            if (provinceLineAniPointIndex1 >= provinceLinePointCount)\n"
			+"                provinceLineAniPointIndex1 = 0;\n"
			+"\n"
			+"            provinceLineAniPointIndex2 += delta * 60;\n"
			+"            if (provinceLineAniPointIndex2 >= provinceLinePointCount)\n"
			+"                provinceLineAniPointIndex2 = 0;\n"
			+"\n"
			+"            setProvinceLineAniColor(\n"
			+"                aniLineGeometry,\n"
			+"                provinceLinePointCount,\n"
			+"                provinceLineAniPointCount,\n"
			+"                provinceLineAniPointIndex1,\n"
			+"                provinceLineAniPointIndex2\n"
			+"            );\n"
			+"        }\n"
			+"\n"
			+"        if (null != wallMaterialShader) {\n"
			+"            if(provinceFlag){\n"
			+"                wallMaterialShader.uniforms.wallAniStartPoint.value += (delta * 0.08);\n"
			+"            }else{\n"
			+"                wallMaterialShader.uniforms.wallAniStartPoint.value += (delta * 0.03);\n"
			+"            }\n"
			+"            if (wallMaterialShader.uniforms.wallAniStartPoint.value > mapExtrudeHeight)\n"
			+"                wallMaterialShader.uniforms.wallAniStartPoint.value = 0;\n"
			+"            // console.log('wallAniStartPoint:', wallMaterialShader.uniforms.wallAniStartPoint.value);\n"
			+"        }\n"
			+"\n"
			+"        if (null != aniPlaneShader.value) {\n"
			+"            aniPlaneShader.value.uniforms.currR.value += (delta * groundCircleAniSpeed);  // 10控制发散速度\n"
			+"            if (aniPlaneShader.value.uniforms.currR.value > 100)\n"
			+"                aniPlaneShader.value.uniforms.currR.value = initAniPlaneRadius;\n"
			+"        }\n"
			+"\n"
			+"        if (null != aniCityPlaneShader.value) {\n"
			+"            aniCityPlaneShader.value.uniforms.currR.value += (delta * 0.08);\n"
			+"            if (aniCityPlaneShader.value.uniforms.currR.value > 0.2)\n"
			+"                aniCityPlaneShader.value.uniforms.currR.value = -0.3;\n"
			+"\n"
			+"            if (aniCityPlaneShader.value.uniforms.currR.value > 0)\n"
			+"                aniCityPlaneShader.value.uniforms.outOpacity.value = (0.2 - aniCityPlaneShader.value.uniforms.currR.value) / 0.2;\n"
			+"            else\n"
			+"                aniCityPlaneShader.value.uniforms.outOpacity.value = 0;\n"
			+"        }\n"
			+"\n"
			+"        groundImageMesh1.rotateZ(delta * 0.15);\n"
			+"        groundImageMesh2.rotateZ(-delta * 0.15);\n"
			+"\n"
			+"        if (flyLineShaderArr.length > 0) {\n"
			+"            for (var i = 0; i < flyLineShaderArr.length; i++) {\n"
			+"                flyLineShaderArr[i].uniforms.currflyLineHighLightIndex.value += delta * (flyLineShaderArr[i].uniforms.pointCount.value / 2.2);\n"
			+"                if (flyLineShaderArr[i].uniforms.currflyLineHighLightIndex.value > flyLineShaderArr[i].uniforms.pointCount.value * 3)\n"
			+"                    flyLineShaderArr[i].uniforms.currflyLineHighLightIndex.value = 0.0;\n"
			+"            }\n"
			+"        }\n"
			+"        renderer.clear();\n"
			+"        renderer.render(scene, camera);\n"
			+"        labelRenderer.render(scene, camera);\n"
			+"        // renderer.render(scene, camera);\n"
			+"        controls.update();\n"
			+"\n"
			+"        // mesh.rotateY(0.01);\n"
			+"        requestAnimationFrame(render);\n"
			+"        // frame.update(delta).updateNode(groundMirrorMaterial);\n"
			+"    }\n"
			+"\n"
			+"    function loadJsonFinished(cityName) {\n"
			+"\n"
			+"        if (!isFinishLoadJson1 || !isFinishLoadJson2)\n"
			+"            return;\n"
			+"\n"
			+"        $.each(meshObj[cityName], function (key, e) {\n"
			+"            var flyLinePlane;\n"
			+"            if(cityName == '湖南省'){\n"
			+"                flyLinePlane = createFlyLinePlane(e, 0.2, 0.2, mapExtrudeHeight, imageUrl + '11.png');\n"
			+"            }else{\n"
			+"                flyLinePlane = createFlyLinePlane1(e, 0.2, 0.2, mapExtrudeHeight, imageUrl + '11.png');\n"
			+"            }\n"
			+"            flyLinePlaneArr.push(flyLinePlane);\n"
			+"            scene.add(flyLinePlane);\n"
			+"            var pillar1;\n"
			+"            if(cityName == '湖南省'){\n"
			+"                pillar1 = createPillar(e, 0.03, 0.3, mapExtrudeHeight);\n"
			+"            }else{\n"
			+"                pillar1 = createPillar1(e, 0.03, 0.3, mapExtrudeHeight);\n"
			+"            }\n"
			+"            scene.add(pillar1);\n"
			+"            var label1;\n"
			+"            if(cityName == '湖南省'){\n"
			+"                label1 = createCityLabel(e, 0.25, mapExtrudeHeight, key, 'CHANGSHA', areaDataObj[key], 1);\n"
			+"            }else{\n"
			+"                label1 = createCityLabel1(e, 0.25, mapExtrudeHeight, key, 'CHANGSHA', areaDataObj[key], 1);\n"
			+"            }\n"
			+"            scene.add(label1);\n"
			+"        })\n"
			+"        // 大地发散圆圈动画\n"
			+"\n"
			+"        if(cityName == '湖南省'){\n"
			+"            scene.add(aniPlane);\n"
			+"        }else{\n"
			+"            scene.remove(aniPlane);\n"
			+"        }\n"
			+"\n"
			+"    }\n"
			+"\n"
			+"    var currSelMesh = null;\n"
			+"\n"
			+"    function onMouseMove(event) {\n"
			+"        if (chooseMesh && chooseMesh.isAllowedChangeColor) {\n"
			+"            chooseMesh.material.transparent = false;\n"
			+"            chooseMesh.geometry.setAttribute('color', chooseMesh.colorAttribute_noSel);\n"
			+"            chooseMesh.geometry.attributes.position.needsUpdate = true;\n"
			+"        }\n"
			+"\n"
			+"        var sx = event.clientX;\n"
			+"        var sy = event.clientY;\n"
			+"\n"
			+"        var x = (sx / window.innerWidth) * 2 - 1;\n"
			+"        var y = -(sy / window.innerHeight) * 2 + 1;\n"
			+"\n"
			+"        var raycaster = new THREE.Raycaster();\n"
			+"        raycaster.setFromCamera(new THREE.Vector2(x, y), camera);\n"
			+"        var intersects = raycaster.intersectObjects(shapeGroup.children);\n"
			+"        if (intersects.length > 0) {\n"
			+"            chooseMesh = intersects[0].object;\n"
			+"            if (chooseMesh.isAllowedChangeColor) {\n"
			+"                chooseMesh.material.transparent = true;\n"
			+"                chooseMesh.material.opacity = provincePlaneOpacity;\n"
			+"                // chooseMesh.material.color.set(selectedColor);\n"
			+"                chooseMesh.geometry.setAttribute('color', chooseMesh.colorAttribute_sel);\n"
			+"                chooseMesh.geometry.attributes.position.needsUpdate = true;\n"
			+"            }\n"
			+"        } else {\n"
			+"\n"
			+"        }\n"
			+"    }  // onMouseDown end\n"
			+"\n"
			+"    function onMouseClick(event) {\n"
			+"        if (!chooseMesh) return;\n"
			+"\n"
			+"        if(provinceFlag){\n"
			+"            if(chooseMesh.name != '湖南省' && $.inArray(chooseMesh.name , cityNameArray) != -1){\n"
			+"                provinceFlag = false;\n"
			+"                for (let i = scene.children.length - 1; i >= 0; i--) {\n"
			+"                    let obj = scene.children[i];\n"
			+"                    scene.remove(obj)\n"
			+"                }\n"
			+"                lineGroup.traverse(child => {\n"
			+"                    if (child.isMesh) {\n"
			+"                        child.geometry.dispose();\n"
			+"                        child.material.dispose();\n"
			+"                    }\n"
			+"                });\n"
			+"\n"
			+"                shapeGroup.traverse(child => {\n"
			+"                    if (child.isMesh) {\n"
			+"                        child.geometry.dispose();\n"
			+"                        child.material.dispose();\n"
			+"                    }\n"
			+"                });\n"
			+"\n"
			+"                lineGroup = new THREE.Group();\n"
			+"                shapeGroup = new THREE.Group();\n"
			+"\n"
			+"                scene.remove(groundImageMesh1);\n"
			+"                scene.remove(groundImageMesh2);\n"
			+"\n"
			+"                curMesh = chooseMesh.name;\n"
			+"\n"
			+"                addLight();\n"
			+"                loadCityJson(chooseMesh.name);\n"
			+"                setCamera(chooseMesh.name);\n"
			+"                mapExtrudeHeight = 0.1;\n"
			+"                $('.return').show();\n"
			+"                render();\n"
			+"\n"
			+"            }\n"
			+"\n"
			+"        }else{\n"
			+"            if($.inArray(chooseMesh.name , cityNameArray) !=  -1 && chooseMesh.name != curMesh){\n"
			+"                for (let i = scene.children.length - 1; i >= 0; i--) {\n"
			+"                    let obj = scene.children[i];\n"
			+"                    scene.remove(obj)\n"
			+"                }\n"
			+"\n"
			+"\n"
			+"                lineGroup.traverse(child => {\n"
			+"                    if (child.isMesh) {\n"
			+"                        child.geometry.dispose();\n"
			+"                        child.material.dispose();\n"
			+"                    }\n"
			+"                });\n"
			+"\n"
			+"                shapeGroup.traverse(child => {\n"
			+"                    if (child.isMesh) {\n"
			+"                        child.geometry.dispose();\n"
			+"                        child.material.dispose();\n"
			+"                    }\n"
			+"                });\n"
			+"\n"
			+"                lineGroup = new THREE.Group();\n"
			+"                shapeGroup = new THREE.Group();\n"
			+"                curMesh = chooseMesh.name;\n"
			+"                addLight();\n"
			+"                loadCityJson(chooseMesh.name);\n"
			+"                setCamera(chooseMesh.name);\n"
			+"                mapExtrudeHeight = 0.1;\n"
			+"                render();\n"
			+"            }else{\n"
			+"                console.log(chooseMesh.name);\n"
			+"            }\n"
			+"        }\n"
			+"    }\n"
			+"\n"
			+"    function returnToP(){\n"
			+"        $('.return').hide();\n"
			+"        provinceFlag = true;\n"
			+"\n"
			+"        for (let i = scene.children.length - 1; i >= 0; i--) {\n"
			+"            let obj = scene.children[i];\n"
			+"            scene.remove(obj)\n"
			+"        }\n"
			+"\n"
			+"\n"
			+"        lineGroup.traverse(child => {\n"
			+"            if (child.isMesh) {\n"
			+"                child.geometry.dispose();\n"
			+"                child.material.dispose();\n"
			+"            }\n"
			+"        });\n"
			+"\n"
			+"        shapeGroup.traverse(child => {\n"
			+"            if (child.isMesh) {\n"
			+"                child.geometry.dispose();\n"
			+"                child.material.dispose();\n"
			+"            }\n"
			+"        });\n"
			+"\n"
			+"\n"
			+"        lineGroup = new THREE.Group();\n"
			+"        shapeGroup = new THREE.Group();\n"
			+"        addLight();\n"
			+"        loadProvinceJson();\n"
			+"        setCamera('湖南省');\n"
			+"        mapExtrudeHeight = 0.3;\n"
			+"        render();\n"
			+"        scene.add(groundImageMesh1);\n"
			+"        scene.add(groundImageMesh2);\n"
			+"    }\n"
			+"\n"
			+"    function onResize(event) {\n"
			+"        renderWidth = window.innerWidth;\n"
			+"        renderHeight = window.innerHeight;\n"
			+"        renderer.setSize(renderWidth, renderHeight);\n"
			+"        renderer.domElement.style.width = `${renderWidth}px`; // 设置HTML画布的实际显示尺寸\n"
			+"        renderer.domElement.style.height = `${renderHeight}px`;\n"
			+"        labelRenderer.setSize(renderWidth, renderHeight);\n"
			+"\n"
			+"        camera.aspect = renderWidth / renderHeight;\n"
			+"        // 更新相机的投影矩阵 必写\n"
			+"        camera.updateProjectionMatrix();\n"
			+"    }\n"
			+"\n"
			+"    function createAreaLine(pointArr, lineColor) {\n"
			+"        var geometry = new THREE.BufferGeometry();\n"
			+"        var vertices = new Float32Array(pointArr);\n"
			+"        var attribute = new THREE.BufferAttribute(vertices, 3);\n"
			+"        geometry.attributes.position = attribute;\n"
			+"        var material = new THREE.LineBasicMaterial({\n"
			+"            color: lineColor,  //0x00ffff 0x00B2DF\n"
			+"            // depthWrite: false,\n"
			+"        });\n"
			+"        var line = new THREE.LineLoop(geometry, material);\n"
			+"        return line;\n"
			+"    }\n"
			+"\n"
			+"    function createAreaMesh(vector2Arr, meshHeight, meshColor) {\n"
			+"        var material = new THREE.MeshPhongMaterial({\n"
			+"            color: meshColor, //0x1C394C 0x004444  0x00B2DF\n"
			+"            side: THREE.DoubleSide,// THREE.FrontSide // THREE.BackSide // THREE.DoubleSide,\n"
			+"            // depthTest: false,\n"
			+"            // depthWrite: false,\n"
			+"        });\n"
			+"\n"
			+"        var shape = new THREE.Shape(vector2Arr);\n"
			+"        // console.log(vector2Arr);\n"
			+"        // var geometry = new THREE.ShapeBufferGeometry(shape);\n"
			+"        var geometry = new THREE.ExtrudeBufferGeometry(\n"
			+"            shape,\n"
			+"            {\n"
			+"                depth: meshHeight,  // 拉伸\n"
			+"                bevelEnabled: false\n"
			+"            }\n"
			+"        );\n"
			+"        var mesh = new THREE.Mesh(geometry, material);\n"
			+"        return mesh;\n"
			+"    }\n"
			+"\n"
			+"    // 城市区块\n"
			+"    function createShapePlaneMesh(vector2Arr, meshHeight, meshColor, isAllowedChangeColor) {\n"
			+"        var material;\n"
			+"\n"
			+"        if (isAllowedChangeColor) {\n"
			+"            material = new THREE.MeshPhysicalMaterial({\n"
			+"                vertexColors: THREE.VertexColors,\n"
			+"            });\n"
			+"        } else {\n"
			+"            material = new THREE.MeshPhysicalMaterial({\n"
			+"                color: meshColor, //0x1C394C 0x004444  0x00B2DF 0x0C2437\n"
			+"                side: THREE.DoubleSide,// THREE.FrontSide // THREE.BackSide // THREE.DoubleSide,\n"
			+"            });\n"
			+"        }\n"
			+"\n"
			+"        var shape = new THREE.Shape(vector2Arr);\n"
			+"        // 创建几何体\n"
			+"        var geometry = new THREE.ShapeGeometry(shape);\n"
			+"\n"
			+"        var colorAttribute_noSel;\n"
			+"        var colorAttribute_sel;\n"
			+"        if (isAllowedChangeColor) {\n"
			+"            // console.log(geometry.attributes.position.array);\n"
			+"            let minY = 0;\n"
			+"            let maxY = 0;\n"
			+"            for (let i = 0; i < geometry.attributes.position.count; i++) {\n"
			+"                if (i == 0) {\n"
			+"                    minY = geometry.attributes.position.array[i * 3 + 1];\n"
			+"                    maxY = geometry.attributes.position.array[i * 3 + 1];\n"
			+"                } else {\n"
			+"                    if (minY > geometry.attributes.position.array[i * 3 + 1])\n"
			+"                        minY = geometry.attributes.position.array[i * 3 + 1];\n"
			+"                    if (maxY < geometry.attributes.position.array[i * 3 + 1])\n"
			+"                        maxY = geometry.attributes.position.array[i * 3 + 1];\n"
			+"                }\n"
			+"            }\n"
			+"\n"
			+"            minY *= 10000;\n"
			+"            maxY *= 10000;\n"
			+"\n"
			+"            let intervalY = maxY - minY;\n"
			+"            let R1 = 14;\n"
			+"            let G1 = 23;\n"
			+"            let B1 = 66;\n"
			+"            let R2 = 15;\n"
			+"            let G2 = 26;\n"
			+"            let B2 = 70;\n"
			+"\n"
			+"            let R3 = R1 - R2;\n"
			+"            let G3 = G1 - G2;\n"
			+"            let B3 = B1 - B2;\n"
			+"\n"
			+"            // 创建一个与顶点数量相匹配的颜色数组\n"
			+"            const colors = [];\n"
			+"            const vertexCount = geometry.attributes.position.count;\n"
			+"            for (let i = 0; i < vertexCount; i++) {\n"
			+"                let y = geometry.attributes.position.array[i * 3 + 1];\n"
			+"                let scaleY = (y * 10000 - minY) / intervalY / 0.05;  // 0.3表示渐变速度，越小越以上面色为主\n"
			+"                colors.push((scaleY * R3 + R2) / 255, (scaleY * G3 + G2) / 255, (scaleY * B3 + B2) / 255);\n"
			+"            }\n"
			+"\n"
			+"            // 将颜色数组转换为 THREE.Color 数组\n"
			+"            colorAttribute_noSel = new THREE.BufferAttribute(new Float32Array(colors), 3);\n"
			+"            geometry.setAttribute('color', colorAttribute_noSel);\n"
			+"\n"
			+"            // 选中渐变上端色\n"
			+"            let R4 = 49;\n"
			+"            let G4 = 143;\n"
			+"            let B4 = 222;\n"
			+"\n"
			+"            // 渐变下端色\n"
			+"            let R5 = 93;\n"
			+"            let G5 = 162;\n"
			+"            let B5 = 218;\n"
			+"\n"
			+"            let R6 = R4 - R5;\n"
			+"            let G6 = G4 - G5;\n"
			+"            let B6 = B4 - B5;\n"
			+"\n"
			+"            // 创建一个与顶点数量相匹配的颜色数组\n"
			+"            const colors1 = [];\n"
			+"            for (let i = 0; i < vertexCount; i++) {\n"
			+"                let y = geometry.attributes.position.array[i * 3 + 1];\n"
			+"                let scaleY = (y * 10000 - minY) / intervalY / 0.5;  // 0.3表示渐变速度，越小0.2越以上面色为主\n"
			+"                // 这里简单地使用随机颜色，你需要根据你的需求来确定每个顶点的颜色\n"
			+"                // colors.push((scaleY * R3 + R2) / 255, (scaleY * G3 + G2) / 255, (scaleY * B3 + B2) / 255);\n"
			+"                colors1.push((scaleY * R6 + R5) / 255, (scaleY * G6 + G5) / 255, (scaleY * B6 + B5) / 255);\n"
			+"                // colors.push(Math.random(), Math.random(), Math.random());\n"
			+"                // console.log(colors);\n"
			+"            }\n"
			+"\n"
			+"            // 将颜色数组转换为 THREE.Color 数组\n"
			+"            colorAttribute_sel = new THREE.BufferAttribute(new Float32Array(colors1), 3);\n"
			+"        }\n"
			+"\n"
			+"        // 创建网格\n"
			+"        var mesh = new THREE.Mesh(geometry, material);\n"
			+"        mesh.position.z += meshHeight;\n"
			+"\n"
			+"        mesh.isAllowedChangeColor = isAllowedChangeColor;\n"
			+"        if (isAllowedChangeColor) {\n"
			+"            mesh.colorAttribute_noSel = colorAttribute_noSel;\n"
			+"            mesh.colorAttribute_sel = colorAttribute_sel;\n"
			+"        }\n"
			+"\n"
			+"        return mesh;\n"
			+"    }\n"
			+"\n"
			+"    function createWallMaterial(isShowAni) {\n"
			+"        var wallMaterial = new THREE.MeshBasicMaterial({\n"
			+"            color: provinceWallColor,\n"
			+"            side: isShowAni ? THREE.FrontSide : THREE.BackSide,  // THREE.Front DoubleSide\n"
			+"        });\n"
			+"\n"
			+"        if (isShowAni) {\n"
			+"            wallMaterial.onBeforeCompile = function (shader) {\n"
			+"                wallMaterialShader = shader;\n"
			+"\n"
			+"                shader.uniforms.wallHeight = {value: mapExtrudeHeight};\n"
			+"                shader.uniforms.wallAniStartPoint = {value: wallAniStartPoint};\n"
			+"                shader.uniforms.wallColor = {value: new THREE.Color(provinceWallColor)};\n"
			+"                shader.uniforms.wallHighLightColor = {value: new THREE.Color(wallHighLightColor)};\n"
			+"\n"
			+"                shader.vertexShader = shader.vertexShader.replace(\n"
			+"                    'void main() {',\n"
			+"                    ['varying vec3 vPos;',\n"
			+"                        'void main() {',\n"
			+"                        'vPos = position;',\n"
			+"                    ].join('\\n')\n"
			+"                )\n"
			+"                // console.log('vertexShader: ', shader.vertexShader);\n"
			+"\n"
			+"                shader.fragmentShader = shader.fragmentShader.replace(\n"
			+"                    'void main() {',\n"
			+"                    ['uniform float wallHeight;',\n"
			+"                        'uniform float wallAniStartPoint;',\n"
			+"                        'uniform vec3 wallColor;',\n"
			+"                        'uniform vec3 wallHighLightColor;',\n"
			+"                        'varying vec3 vPos;',\n"
			+"                        'void main() {',\n"
			+"                    ].join('\\n')\n"
			+"                )\n"
			+"\n"
			+"                shader.fragmentShader = shader.fragmentShader.replace(\n"
			+"                    'gl_FragColor = vec4( outgoingLight, diffuseColor.a );',\n"
			+"                    wall_output_fragment\n"
			+"                )\n"
			+"            }\n"
			+"\n"
			+"            // console.log('fragmentShader: ', shader.fragmentShader);\n"
			+"        }\n"
			+"        return wallMaterial;\n"
			+"    }\n"
			+"\n"
			+"    // 没有动画的材质\n"
			+"    var wallNotAniMaterial = createWallMaterial(false);\n"
			+"    // 有动画的材质\n"
			+"    var wallAniMaterial = createWallMaterial(true);\n"
			+"\n"
			+"    // c是二维向量数组，h是拉伸高度，textureFileName是纹理图片名称，color1是颜色，opacity1是透明度\n"
			+"    function createWallMesh(c, h, textureFileName, color1, opacity1, isShowAni) {\n"
			+"        // 创建几何体\n"
			+"        const geometry1 = new THREE.BufferGeometry();\n"
			+"        var posArr = [];\n"
			+"        var uvArr = [];\n"
			+"        for (var i = 0; i < c.length - 1; i++) {\n"
			+"            posArr.push(c[i].x, c[i].y, 0, c[i + 1].x, c[i + 1].y, 0, c[i + 1].x, c[i + 1].y, h);\n"
			+"            // 第二个面，左下角 右上角 左上角\n"
			+"            posArr.push(c[i].x, c[i].y, 0, c[i + 1].x, c[i + 1].y, h, c[i].x, c[i].y, h);\n"
			+"            // 指定对应UV坐标 2个一组\n"
			+"            uvArr.push(0, 0, 1, 0, 1, 1);\n"
			+"            uvArr.push(0, 0, 1, 1, 0, 1);\n"
			+"        }\n"
			+"\n"
			+"        //设置儿何体attributes属性的位置position娲性\n"
			+"        geometry1.attributes.position = new THREE.BufferAttribute(new Float32Array(posArr), 3);\n"
			+"        geometry1.attributes.uv = new THREE.BufferAttribute(new Float32Array(uvArr), 2);\n"
			+"        geometry1.computeVertexNormals();\n"
			+"\n"
			+"        const mesh = new THREE.Mesh(geometry1, isShowAni ? wallAniMaterial : wallNotAniMaterial);\n"
			+"        return mesh;\n"
			+"    }\n"
			+"\n"
			+"    function createCityLabel(p, height, meshHeight, cityName, cityPinyin, peopleCount, order) {\n"
			+"        var div = document.createElement('div');\n"
			+"        // div.innerHTML = '<div class=\"label-div\"><div class=\"count-div\"><span class=\"count-left\">51</span><span class=\"count-right\">万人</span></div><div class=\"city-div\"><div class=\"city-name\">永州市</div><div class=\"city-py\">Maoming</div></div><div class=\"number-div fluorescent-number\">6</div></div>'; //湖南省\n"
			+"        div.innerHTML = '<div class=\"label-div\"><div class=\"count-div\"></div><div class=\"name-div\"></div></div>'; //湖南省\n"
			+"        div.querySelector('.count-div').textContent = String(peopleCount);\n"
			+"        div.querySelector('.name-div').textContent = String(cityName);\n"
			+"        div.style.userSelect = 'none';\n"
			+"        div.style.pointerEvents = 'none';\n"
			+"        var label = new CSS3DObject(div);\n"
			+"        label.scale.set(0.006, 0.006, 0.006);\n"
			+"        label.position.set(p[0], p[1], height + meshHeight + 0.3);\n"
			+"        label.rotateX(Math.PI / 2);\n"
			+"        return label;\n"
			+"    }\n"
			+"\n"
			+"    function createCityLabel1(p, height, meshHeight, cityName, cityPinyin, peopleCount, order) {\n"
			+"        var div = document.createElement('div');\n"
			+"        // div.innerHTML = '<div class=\"label-div\"><div class=\"count-div\"><span class=\"count-left\">51</span><span class=\"count-right\">万人</span></div><div class=\"city-div\"><div class=\"city-name\">永州市</div><div class=\"city-py\">Maoming</div></div><div class=\"number-div fluorescent-number\">6</div></div>'; //湖南省\n"
			+"        div.innerHTML = '<div class=\"label-div-1\"><div class=\"count-div-1\"></div><div class=\"name-div-1\"></div></div>'; //湖南省\n"
			+"        div.querySelector('.count-div-1').textContent = String(peopleCount);\n"
			+"        div.querySelector('.name-div-1').textContent = String(cityName);\n"
			+"        div.style.userSelect = 'none';\n"
			+"        div.style.pointerEvents = 'none';\n"
			+"        var label = new CSS3DObject(div);\n"
			+"        label.scale.set(0.003, 0.003, 0.003);\n"
			+"        label.position.set(p[0], p[1], height + meshHeight/4);\n"
			+"        label.rotateX(Math.PI / 2);\n"
			+"        return label;\n"
			+"    }\n"
			+"\n"
			+"    function createProvinceNameLabel(p) {\n"
			+"        var div = document.createElement('div');\n"
			+"        div.innerHTML = '湖南省'; //\n"
			+"        div.style.userSelect = 'none';\n"
			+"        div.style.pointerEvents = 'none';\n"
			+"        div.style.padding = '1px 0.5px';\n"
			+"        div.style.color = '#ffffff';\n"
			+"        div.style.fontSize = '5px';\n"
			+"        div.style.textAlign = 'center';\n"
			+"        div.style.position = 'absolute';\n"
			+"        div.style.backgroundColor = 'rgba(25, 25, 25, 0.4)';\n"
			+"        div.style.borderRadius = '3px';\n"
			+"\n"
			+"        var label = new CSS3DObject(div);\n"
			+"        // label.position.x = x;\n"
			+"        // label.position.y = y;\n"
			+"        // label.position.z = 1.0;\n"
			+"        label.scale.set(0.03, 0.03, 0.03);\n"
			+"        label.position.set(p[0], p[1], 0.1);\n"
			+"        label.rotateX(Math.PI / 2);\n"
			+"        return label;\n"
			+"    }\n"
			+"\n"
			+"    function createPlane() {\n"
			+"        var textureLoader = new THREE.TextureLoader();\n"
			+"        var plane = new THREE.PlaneGeometry(0.5, 0.5);\n"
			+"        var planeMaterial = new THREE.MeshBasicMaterial({\n"
			+"            map: textureLoader.load('image/湖南.png'),\n"
			+"            side: THREE.DoubleSide,\n"
			+"            transparent: true,\n"
			+"        });\n"
			+"        var planeMesh = new THREE.Mesh(plane, planeMaterial);\n"
			+"        return planeMesh;\n"
			+"    }\n"
			+"\n"
			+"    // rangeSize范围 divisions圆点个数\n"
			+"    function addGround(rangeSize, divisions, gridColor, R, RColor) {\n"
			+"        var group = new THREE.Group();\n"
			+"        var interval = rangeSize / divisions;\n"
			+"        var range1 = rangeSize / 2;\n"
			+"        var geoArr = [];\n"
			+"        for (var i = 0; i < divisions; i++) {\n"
			+"            for (var j = 0; j < divisions; j++) {\n"
			+"                var geometry = new THREE.CircleBufferGeometry(R, 20, 20);\n"
			+"                geometry.rotateX(Math.PI / 2);\n"
			+"                geometry.translate(-range1 + i * interval, 0.05, -range1 + j * interval);\n"
			+"                geoArr.push(geometry);\n"
			+"            }\n"
			+"        }\n"
			+"        var bufferGeo = THREE.BufferGeometryUtils.mergeBufferGeometries(geoArr);\n"
			+"\n"
			+"        var material = new THREE.MeshBasicMaterial({\n"
			+"            color: gridColor,\n"
			+"            side: THREE.DoubleSide,\n"
			+"            transparent: true,\n"
			+"            opacity: 0.3,\n"
			+"            // depthTest: false,\n"
			+"            // depthWrite: false\n"
			+"        });\n"
			+"        var mesh = new THREE.Mesh(bufferGeo, material);\n"
			+"        mesh.position.y -= 0.1;\n"
			+"        // mesh.renderOrder = 4;\n"
			+"        group.add(mesh);\n"
			+"        group.rotateX(Math.PI / 2);\n"
			+"\n"
			+"        return group;\n"
			+"    }\n"
			+"\n"
			+"    function addGroundImageMesh1(imageFile, width, height) {\n"
			+"        var textureLoader = new THREE.TextureLoader();\n"
			+"        var plane = new THREE.PlaneGeometry(width, height);\n"
			+"        var planeMaterial = new THREE.MeshBasicMaterial({\n"
			+"            color: groundImageColor,\n"
			+"            map: textureLoader.load(imageFile),\n"
			+"            side: THREE.FrontSide,\n"
			+"            transparent: true,\n"
			+"            opacity: 0.3,\n"
			+"            // depthTest: false,\n"
			+"        });\n"
			+"        var goundImageMesh = new THREE.Mesh(plane, planeMaterial);\n"
			+"        return goundImageMesh;\n"
			+"    }\n"
			+"\n"
			+"    // germetry被修改的几何体，pointCount是line上所有点的数量，aniPointCount参与动画点的数量， index1 index2是两段动画开始的起始点\n"
			+"    function setProvinceLineAniColor(geometry, pointCount, aniPointCount, index1, index2) {\n"
			+"        var color1 = new THREE.Color(provinceLineHighLightColor); // provinceLineHighLightColor 0x99ffff\n"
			+"        var color2 = new THREE.Color(provinceLineColor);\n"
			+"\n"
			+"        // begin的位置大于index位置\n"
			+"        var begin1 = index1 + aniPointCount;\n"
			+"        if (begin1 > pointCount)\n"
			+"            begin1 -= pointCount;\n"
			+"\n"
			+"        var begin2 = index2 + aniPointCount;\n"
			+"        if (begin2 > pointCount)\n"
			+"            begin2 -= pointCount;\n"
			+"        // console.log('end', end1, end2);\n"
			+"\n"
			+"        var colorArr = [];\n"
			+"        for (var i = 0; i < pointCount; i++) {\n"
			+"            var color = color2;\n"
			+"            // 当前点是否在动画中，index:-1是不在动画区域中，>0表示在动画中的第几个点\n"
			+"            var index = -1;\n"
			+"\n"
			+"            // 第一段动画设置\n"
			+"            if (begin1 > index1) { // 第一段动画正常顺序\n"
			+"                if (i <= begin1 && i >= index1) {\n"
			+"                    index = begin1 - i;\n"
			+"                    // console.log('index 1', begin1, i, index);\n"
			+"                }\n"
			+"            } else { // 第一段动画超过结尾处\n"
			+"                if (i >= 0 && i <= begin1) {\n"
			+"                    index = begin1 - i;\n"
			+"                } else if (i >= index1 && i < pointCount) {\n"
			+"                    index = begin1 + (pointCount - i);\n"
			+"                }\n"
			+"                // console.log('index 2', i, index);\n"
			+"            }\n"
			+"\n"
			+"            // 第二段动画设置\n"
			+"            if (begin2 > index2) { // 第二段动画正常顺序\n"
			+"                if (i <= begin2 && i >= index2) {\n"
			+"                    index = begin2 - i;\n"
			+"                    // console.log('index 2', begin2, i, index);\n"
			+"                }\n"
			+"            } else { // 第二段动画超过结尾处\n"
			+"                if (i >= 0 && i <= begin2) {\n"
			+"                    index = begin2 - i;\n"
			+"                } else if (i >= index2 && i < pointCount) {\n"
			+"                    index = begin2 + (pointCount - i);\n"
			+"                }\n"
			+"                // console.log('index 2', i, index);\n"
			+"            }\n"
			+"\n"
			+"            // if (i == 0)\n"
			+"            //   console.log('index 1', index);\n"
			+"            // if (i == 965 )\n"
			+"            //   console.log('index 2', index);\n"
			+"\n"
			+"            if (-1 != index) {\n"
			+"                color = color1.clone().lerp(color2, index / aniPointCount);\n"
			+"                // color = new THREE.Color(0xff0000);\n"
			+"\n"
			+"                // if (i == 0)\n"
			+"                //   console.log('color 0:', index, aniPointCount, color, color1, color2);\n"
			+"\n"
			+"                // if (i == 965)\n"
			+"                //   console.log('color 965:', index, aniPointCount, color, color1, color2);\n"
			+"            }\n"
			+"\n"
			+"            colorArr.push(color.r, color.g, color.b);\n"
			+"        }\n"
			+"        // console.log('colorArr count:', colorArr.length);\n"
			+"\n"
			+"        geometry.attributes.color = new THREE.BufferAttribute(new Float32Array(colorArr), 3);\n"
			+"        // geometry.colorsNeedUpdate = true;\n"
			+"    }\n"
			+"\n"
			+"    function createFlyLine(p1, p2, meshHeight) {\n"
			+"        // console.log(p1, p2);\n"
			+"        var p_1 = new THREE.Vector3(p1[0], p1[1], meshHeight);  // mapExtrudeHeight\n"
			+"        var p_2 = new THREE.Vector3(p2[0], p2[1], meshHeight);\n"
			+"        var midPoint = new THREE.Vector3();\n"
			+"        midPoint.addVectors(p_1, p_2).divideScalar(2);\n"
			+"        // midPoint.z = p_1.clone().sub(p_2).length() / 4;\n"
			+"        // 飞线高度\n"
			+"        midPoint.z = 1.2;\n"
			+"        var curve = new THREE.QuadraticBezierCurve3(p_1, midPoint, p_2);\n"
			+"\n"
			+"        var vectorDifference = new THREE.Vector3().subVectors(p_1, p_2);\n"
			+"        // 获取向量的长度，即两点之间的距离\n"
			+"        var distance = vectorDifference.length();\n"
			+"        var pointCount = Math.ceil(distance * 600); // 向上取整 通过距离来确定点的数量\n"
			+"        // console.log('distance:', distance);\n"
			+"\n"
			+"        var points = curve.getPoints(pointCount); // getSpacedPoints\n"
			+"        var geometry = new THREE.BufferGeometry();\n"
			+"        geometry.setFromPoints(points);\n"
			+"        const indexs = [];\n"
			+"        for (let i = 0; i < geometry.attributes.position.count; i++) {\n"
			+"            indexs.push(i * 1.0);\n"
			+"        }\n"
			+"\n"
			+"        const indexsAttribute = new THREE.BufferAttribute(new Float32Array(indexs), 1);\n"
			+"        geometry.attributes.pointIndex = indexsAttribute;\n"
			+"\n"
			+"        var material = new THREE.PointsMaterial({\n"
			+"            color: 0x00ffff,  // 0x0088ff\n"
			+"            transparent: true,\n"
			+"            // opacity: 0.25,\n"
			+"            size: 0.1,\n"
			+"            depthWrite: false,\n"
			+"            depthTest: false, // 需要写\n"
			+"        });\n"
			+"        if (true) {\n"
			+"            material.onBeforeCompile = function (shader) {\n"
			+"                flyLineShaderArr.push(shader);\n"
			+"\n"
			+"                shader.uniforms.meshHeight = {value: meshHeight};\n"
			+"                shader.uniforms.flyLineColor1 = {value: flyLineColor1};\n"
			+"                shader.uniforms.flyLineColor2 = {value: flyLineColor2};\n"
			+"                shader.uniforms.pointCount = {value: indexs.length / 1.0};\n"
			+"                shader.uniforms.cityDistance = {value: distance};\n"
			+"                shader.uniforms.currflyLineHighLightIndex = {value: currflyLineHighLightIndex};\n"
			+"\n"
			+"                // shader.uniforms.wallHighLightColor = { value: new THREE.Color(wallHighLightColor) };\n"
			+"                // console.log('shader:', shader);\n"
			+"\n"
			+"                shader.vertexShader = shader.vertexShader.replace(\n"
			+"                    'void main() {',\n"
			+"                    ['attribute float pointIndex;',\n"
			+"                        // 'uniform float pointCount;',\n"
			+"                        // 'uniform float currflyLineHighLightIndex;',\n"
			+"                        'varying vec3 vPos;',\n"
			+"                        'varying float vPointIndex;',\n"
			+"                        'void main() {',\n"
			+"                        'vPos = position;',\n"
			+"                        'vPointIndex = pointIndex;',\n"
			+"                    ].join('\\n')\n"
			+"                );\n"
			+"                shader.fragmentShader = shader.fragmentShader.replace(\n"
			+"                    'void main() {',\n"
			+"                    ['uniform float meshHeight;',\n"
			+"                        'uniform vec3 flyLineColor1;',\n"
			+"                        'uniform vec3 flyLineColor2;',\n"
			+"                        'uniform float pointCount;',\n"
			+"                        'uniform float cityDistance;',\n"
			+"                        'uniform float currflyLineHighLightIndex;',\n"
			+"                        'varying vec3 vPos;',\n"
			+"                        'varying float vPointIndex;',\n"
			+"                        'void main() {',\n"
			+"                    ].join('\\n')\n"
			+"                )\n"
			+"\n"
			+"                shader.fragmentShader = shader.fragmentShader.replace(\n"
			+"                    'gl_FragColor = vec4( outgoingLight, diffuseColor.a );',\n"
			+"                    flyLine_output_fragment\n"
			+"                )\n"
			+"\n"
			+"                // console.log('fragmentShader: ', shader.fragmentShader);\n"
			+"            }\n"
			+"        }\n"
			+"\n"
			+"        var line = new THREE.Points(geometry, material);\n"
			+"        line.renderOrder = renderOrderFlyLine;\n"
			+"        // console.log('line:', line);\n"
			+"        return line;\n"
			+"    }\n"
			+"\n"
			+"    // 飞线起点下面的转盘 p是坐标 meshHeight模型高度，imageFile图片文件\n"
			+"    function createFlyLinePlane(p, width, height, meshHeight, imageFile) {\n"
			+"        var textureLoader = new THREE.TextureLoader();\n"
			+"        var plane = new THREE.PlaneGeometry(0.2, 0.2);  // width, height\n"
			+"        var planeMaterial = new THREE.MeshBasicMaterial({\n"
			+"            // color: 0x000000,\n"
			+"\n"
			+"            map: textureLoader.load(imageFile),\n"
			+"            side: THREE.DoubleSide,\n"
			+"            transparent: true,\n"
			+"            // emissive: 0xffffff, // 自发光颜色（红色）\n"
			+"            // emissiveIntensity: 2.0, // 自发光强度\n"
			+"            opacity: 0.9,\n"
			+"            // depthWrite: false,\n"
			+"        });\n"
			+"        var flyLinePlane = new THREE.Mesh(plane, planeMaterial);\n"
			+"\n"
			+"        // flyLinePlane.rotateX(Math.PI / 2);\n"
			+"        flyLinePlane.position.set(p[0], p[1], meshHeight + 0.02);\n"
			+"        flyLinePlane.renderOrder = renderOrderFlyLinePlane;\n"
			+"        return flyLinePlane;\n"
			+"    }\n"
			+"\n"
			+"    function createFlyLinePlane1(p, width, height, meshHeight, imageFile) {\n"
			+"        var textureLoader = new THREE.TextureLoader();\n"
			+"        var plane = new THREE.PlaneGeometry(0.05, 0.05);  // width, height\n"
			+"        var planeMaterial = new THREE.MeshBasicMaterial({\n"
			+"            // color: 0x000000,\n"
			+"\n"
			+"            map: textureLoader.load(imageFile),\n"
			+"            side: THREE.DoubleSide,\n"
			+"            transparent: true,\n"
			+"            // emissive: 0xffffff, // 自发光颜色（红色）\n"
			+"            // emissiveIntensity: 2.0, // 自发光强度\n"
			+"            opacity: 0.9,\n"
			+"            // depthWrite: false,\n"
			+"        });\n"
			+"        var flyLinePlane = new THREE.Mesh(plane, planeMaterial);\n"
			+"\n"
			+"        // flyLinePlane.rotateX(Math.PI / 2);\n"
			+"        flyLinePlane.position.set(p[0], p[1], meshHeight + 0.02);\n"
			+"        flyLinePlane.renderOrder = renderOrderFlyLinePlane;\n"
			+"        return flyLinePlane;\n"
			+"    }\n"
			+"\n"
			+"    function createPillar(p, r, height, meshHeight) {\n"
			+"        // var textureLoader = new THREE.TextureLoader();\n"
			+"        // 创建圆柱体的几何体和材质\n"
			+"        var geometry = new THREE.CylinderGeometry(r / 4, r, height, 32); // 参数：半径顶部, 半径底部, 高度, 分段数\n"
			+"        var material = new THREE.MeshPhysicalMaterial({\n"
			+"            // map: textureLoader.load(imageUrl + 'hh.png'),\n"
			+"            // color: 0x66FFFF,\n"
			+"            vertexColors: THREE.VertexColors,\n"
			+"            transparent: true,\n"
			+"            opacity: 0.6,\n"
			+"        });\n"
			+"\n"
			+"        var color1 = new THREE.Color(0xFFFFFF); // 底\n"
			+"        var color2 = new THREE.Color(0x004488);\n"
			+"        // 创建一个与顶点数量相匹配的颜色数组\n"
			+"        const colors = [];\n"
			+"        const vertexCount = geometry.attributes.position.count;\n"
			+"        for (let i = 0; i < vertexCount; i++) {\n"
			+"            let y = geometry.attributes.position.array[i * 3 + 1];\n"
			+"            var color = color1.clone().lerp(color2, (y + height / 2) / height);\n"
			+"            colors.push(color.r, color.g, color.b);\n"
			+"        }\n"
			+"        // console.log(colors);\n"
			+"        // 将颜色数组转换为 THREE.Color 数组\n"
			+"        const colorAttribute = new THREE.BufferAttribute(new Float32Array(colors), 3);\n"
			+"        geometry.setAttribute('color', colorAttribute);\n"
			+"\n"
			+"        var cylinder = new THREE.Mesh(geometry, material); // 创建网格对象\n"
			+"        cylinder.rotateX(Math.PI / 2);\n"
			+"        cylinder.position.set(p[0], p[1], meshHeight + height / 2 + 0.02);  //\n"
			+"        cylinder.renderOrder = renderOrderPillar;\n"
			+"        return cylinder;\n"
			+"    }\n"
			+"\n"
			+"    function createPillar1(p, r, height, meshHeight) {\n"
			+"        // var textureLoader = new THREE.TextureLoader();\n"
			+"        // 创建圆柱体的几何体和材质\n"
			+"        var geometry = new THREE.CylinderGeometry(r / 16, r/4, height/4, 32); // 参数：半径顶部, 半径底部, 高度, 分段数\n"
			+"        var material = new THREE.MeshPhysicalMaterial({\n"
			+"            // map: textureLoader.load(imageUrl + 'hh.png'),\n"
			+"            // color: 0x66FFFF,\n"
			+"            vertexColors: THREE.VertexColors,\n"
			+"            transparent: true,\n"
			+"            opacity: 0.9,\n"
			+"        });\n"
			+"\n"
			+"        var color1 = new THREE.Color(0xFFFFFF); // 底\n"
			+"        var color2 = new THREE.Color(0x004488);\n"
			+"        // 创建一个与顶点数量相匹配的颜色数组\n"
			+"        const colors = [];\n"
			+"        const vertexCount = geometry.attributes.position.count;\n"
			+"        for (let i = 0; i < vertexCount; i++) {\n"
			+"            let y = geometry.attributes.position.array[i * 3 + 1];\n"
			+"            var color = color1.clone().lerp(color2, (y + height / 2) / height);\n"
			+"            colors.push(color.r, color.g, color.b);\n"
			+"        }\n"
			+"        // console.log(colors);\n"
			+"        // 将颜色数组转换为 THREE.Color 数组\n"
			+"        const colorAttribute = new THREE.BufferAttribute(new Float32Array(colors), 3);\n"
			+"        geometry.setAttribute('color', colorAttribute);\n"
			+"\n"
			+"        var cylinder = new THREE.Mesh(geometry, material); // 创建网格对象\n"
			+"        cylinder.rotateX(Math.PI / 2);\n"
			+"        cylinder.position.set(p[0], p[1], meshHeight + height / 5 );  //\n"
			+"        cylinder.renderOrder = renderOrderPillar;\n"
			+"        return cylinder;\n"
			+"    }\n"
			+"\n"
			+"    // p圆心坐标 circleColor颜色，initRadius起始半径，circleWidth圆圈宽度\n"
			+"    function createAniPlane(p, meshHeight, circleColor, initRadius, circleWidth, shaderObj) {\n"
			+"        var plane = new THREE.PlaneGeometry(50, 50);\n"
			+"        var planeMaterial = new THREE.MeshBasicMaterial({\n"
			+"            color: circleColor, // 0x185889,\n"
			+"            side: THREE.FrontSide,\n"
			+"            transparent: true,\n"
			+"            opacity: 0.05,\n"
			+"            // depthWrite: false,\n"
			+"            // depthTest: false,\n"
			+"        });\n"
			+"\n"
			+"        planeMaterial.onBeforeCompile = function (shader) {\n"
			+"            shaderObj.value = shader;\n"
			+"\n"
			+"            // 当前最新半径值\n"
			+"            shader.uniforms.currR = {value: initRadius};  // initAniPlaneRadius\n"
			+"            shader.uniforms.circleWidth = {value: circleWidth};  // 5.0\n"
			+"            shader.uniforms.outOpacity = {value: 1.0};  // 外部增加一个透明度\n"
			+"\n"
			+"            shader.vertexShader = shader.vertexShader.replace(\n"
			+"                'void main() {',\n"
			+"                ['varying vec3 vPos;',\n"
			+"                    'void main() {',\n"
			+"                    'vPos = position;',\n"
			+"                ].join('\\n')\n"
			+"            )\n"
			+"            // console.log('vertexShader: ', shader.vertexShader);\n"
			+"\n"
			+"            shader.fragmentShader = shader.fragmentShader.replace(\n"
			+"                'void main() {',\n"
			+"                ['uniform float currR;',\n"
			+"                    'uniform float circleWidth;',\n"
			+"                    'uniform float outOpacity;',\n"
			+"                    'varying vec3 vPos;',\n"
			+"                    'void main() {',\n"
			+"                ].join('\\n')\n"
			+"            )\n"
			+"\n"
			+"            shader.fragmentShader = shader.fragmentShader.replace(\n"
			+"                'gl_FragColor = vec4( outgoingLight, diffuseColor.a );',\n"
			+"                aniGroundCirclePlane_output_fragment\n"
			+"            )\n"
			+"        }\n"
			+"\n"
			+"        var planeMesh = new THREE.Mesh(plane, planeMaterial);\n"
			+"        planeMesh.position.set(p[0], p[1], meshHeight);\n"
			+"        return planeMesh;\n"
			+"    }\n"
			+"\n"
			+"    function createMirror() {\n"
			+"\n"
			+"    }\n"
			+"\n"
			+"    function loadProvinceJson() {\n"
			+"        isFinishLoadJson1 = false;\n"
			+"        isFinishLoadJson2 = false;\n"
			+"        if (true) { // 中华人民共和国(省)\n"
			+"            loader.load(isShowAllProvinceLine ? jsonBase + 'geo/中华人民共和国(省).json' : jsonBase + 'geo/中华人民共和国.json', function (data) {\n"
			+"                data.features.forEach(function (area) {\n"
			+"                    var mesh = null;\n"
			+"\n"
			+"                    if (area.geometry.type === \"Polygon\") {\n"
			+"                        // console.log('Polygon');\n"
			+"                        area.geometry.coordinates.forEach(polygon => {\n"
			+"                            pointArr = [];\n"
			+"                            var vector2Arr = [];\n"
			+"                            polygon.forEach((elem) => {\n"
			+"                                pointArr.push(elem[0], elem[1], 0);\n"
			+"                                vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n"
			+"                            });\n"
			+"                            line = createAreaLine(pointArr, chinaLineColor);\n"
			+"                            line.position.z = 0.04;\n"
			+"                            lineGroup.add(line);\n"
			+"\n"
			+"                            mesh = createShapePlaneMesh(vector2Arr, 0.01, chinaPlaneColor, false);\n"
			+"                            mesh.renderOrder = renderOrderNoTransparent;\n"
			+"                            mesh.name = area.properties.name;\n"
			+"                            mesh.center = area.properties.center;\n"
			+"                            mesh.centroid = area.properties.centroid;\n"
			+"                            mesh.position.z -= 0.05;\n"
			+"                            shapeGroup.add(mesh);\n"
			+"                        });\n"
			+"                    } else if (area.geometry.type === \"MultiPolygon\") {\n"
			+"                        // console.log('MultiPolygon');\n"
			+"                        area.geometry.coordinates.forEach(polygon => {\n"
			+"                            pointArr = [];\n"
			+"                            var vector2Arr = [];\n"
			+"                            polygon[0].forEach((elem, i) => {\n"
			+"                                pointArr.push(elem[0], elem[1], 0);\n"
			+"                                vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n"
			+"                            });\n"
			+"                            line = createAreaLine(pointArr, chinaLineColor);\n"
			+"                            line.position.z -= 0.04;\n"
			+"                            lineGroup.add(line);\n"
			+"\n"
			+"                            mesh = createShapePlaneMesh(vector2Arr, 0.01, chinaPlaneColor, false);\n"
			+"                            mesh.renderOrder = renderOrderNoTransparent;\n"
			+"                            mesh.name = area.properties.name;\n"
			+"                            mesh.center = area.properties.center;\n"
			+"                            mesh.centroid = area.properties.centroid;\n"
			+"                            mesh.position.z -= 0.05;\n"
			+"                            shapeGroup.add(mesh);\n"
			+"                        });\n"
			+"                    }\n"
			+"                });\n"
			+"            });  // end load\n"
			+"        }\n"
			+"        if (true) {\n"
			+"            loader.load(jsonBase + 'geo/湖南省(市).json', function (data) {\n"
			+"                data.features.forEach(function (area) {\n"
			+"                    var mesh = null;\n"
			+"\n"
			+"                    if (area.geometry.type === \"Polygon\") {\n"
			+"                        area.geometry.coordinates.forEach(polygon => {\n"
			+"                            pointArr = [];\n"
			+"                            var vector2Arr = [];\n"
			+"                            polygon.forEach((elem) => {\n"
			+"                                pointArr.push(elem[0], elem[1], 0);\n"
			+"                                vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n"
			+"                            });\n"
			+"                            // console.log('vector2Arr.length: ', vector2Arr.length);\n"
			+"                            line = createAreaLine(pointArr, provinceLineColor);\n"
			+"                            line.position.z += mapExtrudeHeight + 0.01;\n"
			+"                            lineGroup.add(line);\n"
			+"\n"
			+"                            // 底面\n"
			+"                            mesh = createShapePlaneMesh(vector2Arr, 0.03, provincePlaneColor, false);\n"
			+"                            mesh.renderOrder = renderOrderNoTransparent;\n"
			+"                            mesh.name = area.properties.name;\n"
			+"                            mesh.center = area.properties.center;\n"
			+"                            mesh.centroid = area.properties.centroid;\n"
			+"                            shapeGroup.add(mesh);\n"
			+"\n"
			+"                            mesh = createShapePlaneMesh(vector2Arr, mapExtrudeHeight, provincePlaneColor, true);\n"
			+"                            mesh.renderOrder = renderOrderGroundPlane;\n"
			+"                            mesh.name = area.properties.name;\n"
			+"                            mesh.center = area.properties.center;\n"
			+"                            mesh.centroid = area.properties.centroid;\n"
			+"                            shapeGroup.add(mesh);\n"
			+"\n"
			+"                            // chooseMeshArrObj[mesh.name] = mesh;\n"
			+"\n"
			+"                            wallMesh = createWallMesh(vector2Arr, mapExtrudeHeight, 'hh.png', provinceWallColor, 1, false);  // 0x026086\n"
			+"                            wallMesh.renderOrder = renderOrderNoTransparent;\n"
			+"                            // console.log('wallMesh: ', wallMesh);\n"
			+"                            scene.add(wallMesh);\n"
			+"                        });\n"
			+"                    } else if (area.geometry.type === \"MultiPolygon\") {\n"
			+"                        // console.log('MultiPolygon');\n"
			+"                        area.geometry.coordinates.forEach(polygon => {\n"
			+"                            pointArr = [];\n"
			+"                            var vector2Arr = [];\n"
			+"                            polygon[0].forEach((elem, i) => {\n"
			+"                                pointArr.push(elem[0], elem[1], 0);\n"
			+"                                vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n"
			+"                            });\n"
			+"                            // console.log('vector2Arr.length1: ', vector2Arr.length);\n"
			+"                            line = createAreaLine(pointArr, provinceLineColor);\n"
			+"                            line.position.z += mapExtrudeHeight + 0.01;\n"
			+"                            lineGroup.add(line);\n"
			+"\n"
			+"                            // 底面\n"
			+"                            mesh = createShapePlaneMesh(vector2Arr, 0.03, provincePlaneColor, false);\n"
			+"                            mesh.renderOrder = renderOrderNoTransparent;\n"
			+"                            mesh.name = area.properties.name;\n"
			+"                            mesh.center = area.properties.center;\n"
			+"                            mesh.centroid = area.properties.centroid;\n"
			+"                            shapeGroup.add(mesh);\n"
			+"\n"
			+"                            mesh = createShapePlaneMesh(vector2Arr, mapExtrudeHeight, provincePlaneColor, true);\n"
			+"                            mesh.renderOrder = renderOrderGroundPlane;\n"
			+"                            // mesh.material.transparent = true;\n"
			+"                            // mesh.material.opacity = mapPlaneOpacity;\n"
			+"                            mesh.name = area.properties.name;\n"
			+"                            mesh.center = area.properties.center;\n"
			+"                            mesh.centroid = area.properties.centroid;\n"
			+"                            shapeGroup.add(mesh);\n"
			+"                            wallMesh = createWallMesh(vector2Arr, mapExtrudeHeight, 'hh.png', provinceWallColor, 1, false);  // 0x026086\n"
			+"                            wallMesh.renderOrder = renderOrderNoTransparent;\n"
			+"                            scene.add(wallMesh);\n"
			+"                        });\n"
			+"                    }\n"
			+"                });\n"
			+"\n"
			+"                isFinishLoadJson1 = true;\n"
			+"                loadJsonFinished('湖南省');\n"
			+"            });  // end load\n"
			+"        }\n"
			+"        scene.add(lineGroup);\n"
			+"        scene.add(shapeGroup);\n"
			+"        if (true) {\n"
			+"            loader.load(jsonBase + 'geo/湖南省.json', function (data) {\n"
			+"                data.features.forEach(function (area) {\n"
			+"                    if (area.geometry.type === \"Polygon\") {\n"
			+"                        area.geometry.coordinates.forEach(polygon => {\n"
			+"                            pointArr = [];\n"
			+"                            var vector2Arr = [];\n"
			+"                            polygon.forEach((elem) => {\n"
			+"                                pointArr.push(elem[0], elem[1], 0);\n"
			+"                                vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n"
			+"                            });\n"
			+"                        });\n"
			+"                    } else if (area.geometry.type === \"MultiPolygon\") {\n"
			+"                        area.geometry.coordinates.forEach(polygon => {\n"
			+"                            pointArr = [];\n"
			+"                            var vector2Arr = [];\n"
			+"                            polygon[0].forEach((elem, i) => {\n"
			+"                                pointArr.push(elem[0], elem[1], 0);\n"
			+"                                vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n"
			+"                            });\n"
			+"                            // console.log('vector2Arr.length2: ', vector2Arr.length); // 此代码可以获取省轮廓点数量，设置provinceLinePointCount\n"
			+"                            if (vector2Arr.length == provinceLinePointCount) {\n"
			+"                                aniLineGeometry = new THREE.BufferGeometry();\n"
			+"                                var vertices = new Float32Array(pointArr);\n"
			+"                                var attribute = new THREE.BufferAttribute(vertices, 3);\n"
			+"                                aniLineGeometry.attributes.position = attribute;\n"
			+"                                // console.log('aniLineGeometry: ', aniLineGeometry);\n"
			+"                                setProvinceLineAniColor(\n"
			+"                                    aniLineGeometry,\n"
			+"                                    provinceLinePointCount,\n"
			+"                                    provinceLineAniPointCount,\n"
			+"                                    provinceLineAniPointIndex1,\n"
			+"                                    provinceLineAniPointIndex2\n"
			+"                                )\n"
			+"                                var material = new THREE.LineBasicMaterial({\n"
			+"                                    vertexColors: THREE.VertexColors,\n"
			+"                                });\n"
			+"                                var aniProvinceLine = new THREE.LineLoop(aniLineGeometry, material);\n"
			+"                                aniProvinceLine.position.z += mapExtrudeHeight + 0.01;\n"
			+"                                scene.add(aniProvinceLine);\n"
			+"                                var box3 = new THREE.Box3();\n"
			+"                                box3.expandByObject(aniProvinceLine);\n"
			+"                            }\n"
			+"\n"
			+"                            wallMesh = createWallMesh(vector2Arr, mapExtrudeHeight, 'hh.png', provinceWallColor, 1, true);  // 0x026086\n"
			+"                            wallMesh.renderOrder = renderOrderNoTransparent;\n"
			+"                            scene.add(wallMesh);\n"
			+"                        });\n"
			+"                    }\n"
			+"                });\n"
			+"\n"
			+"                isFinishLoadJson2 = true;\n"
			+"                loadJsonFinished('湖南省');\n"
			+"            });  // end load\n"
			+"        }\n"
			+"    }\n"
			+"\n"
			+"    function loadCityJson(cityName) {\n"
			+"        isFinishLoadJson1 = false;\n"
			+"        isFinishLoadJson2 = false;\n"
			+"\n"
			+"        if (true) { // 中华人民共和国(省)\n"
			+"            loader.load(isShowAllProvinceLine ? jsonBase + 'geo/湖南省(市).json' : jsonBase + 'geo/湖南省.json', function (data) {\n"
			+"                data.features.forEach(function (area) {\n"
			+"                    var mesh = null;\n"
			+"\n"
			+"                    if (area.geometry.type === \"Polygon\") {\n"
			+"                        // console.log('Polygon');\n"
			+"                        area.geometry.coordinates.forEach(polygon => {\n"
			+"                            pointArr = [];\n"
			+"                            var vector2Arr = [];\n"
			+"                            polygon.forEach((elem) => {\n"
			+"                                pointArr.push(elem[0], elem[1], 0);\n"
			+"                                vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n"
			+"                            });\n"
			+"                            line = createAreaLine(pointArr, chinaLineColor);\n"
			+"                            line.position.z = 0.04;\n"
			+"                            lineGroup.add(line);\n"
			+"\n"
			+"                            mesh = createShapePlaneMesh(vector2Arr, 0.01, chinaPlaneColor, false);\n"
			+"                            mesh.renderOrder = renderOrderNoTransparent;\n"
			+"                            mesh.name = area.properties.name;\n"
			+"                            mesh.center = area.properties.center;\n"
			+"                            mesh.centroid = area.properties.centroid;\n"
			+"                            mesh.position.z -= 0.05;\n"
			+"                            shapeGroup.add(mesh);\n"
			+"                        });\n"
			+"                    } else if (area.geometry.type === \"MultiPolygon\") {\n"
			+"                        // console.log('MultiPolygon');\n"
			+"                        area.geometry.coordinates.forEach(polygon => {\n"
			+"                            pointArr = [];\n"
			+"                            var vector2Arr = [];\n"
			+"                            polygon[0].forEach((elem, i) => {\n"
			+"                                pointArr.push(elem[0], elem[1], 0);\n"
			+"                                vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n"
			+"                            });\n"
			+"                            line = createAreaLine(pointArr, chinaLineColor);\n"
			+"                            line.position.z -= 0.04;\n"
			+"                            lineGroup.add(line);\n"
			+"\n"
			+"                            mesh = createShapePlaneMesh(vector2Arr, 0.01, chinaPlaneColor, false);\n"
			+"                            mesh.renderOrder = renderOrderNoTransparent;\n"
			+"                            mesh.name = area.properties.name;\n"
			+"                            mesh.center = area.properties.center;\n"
			+"                            mesh.centroid = area.properties.centroid;\n"
			+"                            mesh.position.z -= 0.05;\n"
			+"                            shapeGroup.add(mesh);\n"
			+"                        });\n"
			+"                    }\n"
			+"                });\n"
			+"            });  // end load\n"
			+"        }\n"
			+"        if (true) {\n"
			+"            loader.load(jsonBase + 'geo/' + cityName + '.json', function (data) {\n"
			+"                data.features.forEach(function (area) {\n"
			+"                    var mesh = null;\n"
			+"\n"
			+"                    if (area.geometry.type === \"Polygon\") {\n"
			+"                        area.geometry.coordinates.forEach(polygon => {\n"
			+"                            pointArr = [];\n"
			+"                            var vector2Arr = [];\n"
			+"                            polygon.forEach((elem) => {\n"
			+"                                pointArr.push(elem[0], elem[1], 0);\n"
			+"                                vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n"
			+"                            });\n"
			+"                            // console.log('vector2Arr.length: ', vector2Arr.length);\n"
			+"                            line = createAreaLine(pointArr, provinceLineColor);\n"
			+"                            line.position.z += mapExtrudeHeight + 0.01;\n"
			+"                            lineGroup.add(line);\n"
			+"\n"
			+"                            // 底面\n"
			+"                            mesh = createShapePlaneMesh(vector2Arr, 0.03, provincePlaneColor, false);\n"
			+"                            mesh.renderOrder = renderOrderNoTransparent;\n"
			+"                            mesh.name = area.properties.name;\n"
			+"                            mesh.center = area.properties.center;\n"
			+"                            mesh.centroid = area.properties.centroid;\n"
			+"                            shapeGroup.add(mesh);\n"
			+"\n"
			+"                            mesh = createShapePlaneMesh(vector2Arr, mapExtrudeHeight, provincePlaneColor, true);\n"
			+"                            mesh.renderOrder = renderOrderGroundPlane;\n"
			+"                            mesh.name = area.properties.name;\n"
			+"                            mesh.center = area.properties.center;\n"
			+"                            mesh.centroid = area.properties.centroid;\n"
			+"                            shapeGroup.add(mesh);\n"
			+"\n"
			+"                            // chooseMeshArrObj[mesh.name] = mesh;\n"
			+"\n"
			+"                            wallMesh = createWallMesh(vector2Arr, mapExtrudeHeight, 'hh.png', provinceWallColor, 1, false);  // 0x026086\n"
			+"                            wallMesh.renderOrder = renderOrderNoTransparent;\n"
			+"                            // console.log('wallMesh: ', wallMesh);\n"
			+"                            scene.add(wallMesh);\n"
			+"                        });\n"
			+"                    } else if (area.geometry.type === \"MultiPolygon\") {\n"
			+"                        // console.log('MultiPolygon');\n"
			+"                        area.geometry.coordinates.forEach(polygon => {\n"
			+"                            pointArr = [];\n"
			+"                            var vector2Arr = [];\n"
			+"                            polygon[0].forEach((elem, i) => {\n"
			+"                                pointArr.push(elem[0], elem[1], 0);\n"
			+"                                vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n"
			+"                            });\n"
			+"                            // console.log('vector2Arr.length1: ', vector2Arr.length);\n"
			+"                            line = createAreaLine(pointArr, provinceLineColor);\n"
			+"                            line.position.z += mapExtrudeHeight + 0.01;\n"
			+"                            lineGroup.add(line);\n"
			+"\n"
			+"                            // 底面\n"
			+"                            mesh = createShapePlaneMesh(vector2Arr, 0.03, provincePlaneColor, false);\n"
			+"                            mesh.renderOrder = renderOrderNoTransparent;\n"
			+"                            mesh.name = area.properties.name;\n"
			+"                            mesh.center = area.properties.center;\n"
			+"                            mesh.centroid = area.properties.centroid;\n"
			+"                            shapeGroup.add(mesh);\n"
			+"\n"
			+"                            mesh = createShapePlaneMesh(vector2Arr, mapExtrudeHeight, provincePlaneColor, true);\n"
			+"                            mesh.renderOrder = renderOrderGroundPlane;\n"
			+"                            // mesh.material.transparent = true;\n"
			+"                            // mesh.material.opacity = mapPlaneOpacity;\n"
			+"                            mesh.name = area.properties.name;\n"
			+"                            mesh.center = area.properties.center;\n"
			+"                            mesh.centroid = area.properties.centroid;\n"
			+"                            shapeGroup.add(mesh);\n"
			+"                            wallMesh = createWallMesh(vector2Arr, mapExtrudeHeight, 'hh.png', provinceWallColor, 1, false);  // 0x026086\n"
			+"                            wallMesh.renderOrder = renderOrderNoTransparent;\n"
			+"                            scene.add(wallMesh);\n"
			+"                        });\n"
			+"                    }\n"
			+"                });\n"
			+"\n"
			+"                isFinishLoadJson1 = true;\n"
			+"                loadJsonFinished(cityName);\n"
			+"            });  // end load\n"
			+"        }\n"
			+"        scene.add(lineGroup);\n"
			+"        scene.add(shapeGroup);\n"
			+"        if (true) {\n"
			+"            loader.load(jsonBase + 'geo/' + cityName + '.json', function (data) {\n"
			+"                data.features.forEach(function (area) {\n"
			+"                    if (area.geometry.type === \"Polygon\") {\n"
			+"                        area.geometry.coordinates.forEach(polygon => {\n"
			+"                            pointArr = [];\n"
			+"                            var vector2Arr = [];\n"
			+"                            polygon.forEach((elem) => {\n"
			+"                                pointArr.push(elem[0], elem[1], 0);\n"
			+"                                vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n"
			+"                            });\n"
			+"                        });\n"
			+"                    } else if (area.geometry.type === \"MultiPolygon\") {\n"
			+"                        area.geometry.coordinates.forEach(polygon => {\n"
			+"                            pointArr = [];\n"
			+"                            var vector2Arr = [];\n"
			+"                            polygon[0].forEach((elem, i) => {\n"
			+"                                pointArr.push(elem[0], elem[1], 0);\n"
			+"                                vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n"
			+"                            });\n"
			+"                            // console.log('vector2Arr.length2: ', vector2Arr.length); // 此代码可以获取省轮廓点数量，设置provinceLinePointCount\n"
			+"                            if (vector2Arr.length == provinceLinePointCount) {\n"
			+"                                aniLineGeometry = new THREE.BufferGeometry();\n"
			+"                                var vertices = new Float32Array(pointArr);\n"
			+"                                var attribute = new THREE.BufferAttribute(vertices, 3);\n"
			+"                                aniLineGeometry.attributes.position = attribute;\n"
			+"                                // console.log('aniLineGeometry: ', aniLineGeometry);\n"
			+"                                setProvinceLineAniColor(\n"
			+"                                    aniLineGeometry,\n"
			+"                                    provinceLinePointCount,\n"
			+"                                    provinceLineAniPointCount,\n"
			+"                                    provinceLineAniPointIndex1,\n"
			+"                                    provinceLineAniPointIndex2\n"
			+"                                )\n"
			+"                                var material = new THREE.LineBasicMaterial({\n"
			+"                                    vertexColors: THREE.VertexColors,\n"
			+"                                });\n"
			+"                                var aniProvinceLine = new THREE.LineLoop(aniLineGeometry, material);\n"
			+"                                aniProvinceLine.position.z += mapExtrudeHeight + 0.01;\n"
			+"                                scene.add(aniProvinceLine);\n"
			+"                                var box3 = new THREE.Box3();\n"
			+"                                box3.expandByObject(aniProvinceLine);\n"
			+"                            }\n"
			+"\n"
			+"                            wallMesh = createWallMesh(vector2Arr, mapExtrudeHeight, 'hh.png', provinceWallColor, 1, true);  // 0x026086\n"
			+"                            wallMesh.renderOrder = renderOrderNoTransparent;\n"
			+"                            scene.add(wallMesh);\n"
			+"                        });\n"
			+"                    }\n"
			+"                });\n"
			+"\n"
			+"                isFinishLoadJson2 = true;\n"
			+"                loadJsonFinished(cityName);\n"
			+"            });  // end load\n"
			+"        }\n"
			+"    }\n"
			+"\n"
			+"    function addLight(){\n"
			+"        // 左下侧光 颜色 强度 距离\n"
			+"        var pointLight1 = new THREE.PointLight(0xffffff, 1.5, 1000);\n"
			+"        pointLight1.position.set(0, 0, -10);\n"
			+"        // scene.add(pointLight1);\n"
			+"\n"
			+"        // 左上侧光\n"
			+"        var pointLight2 = new THREE.PointLight(0xffffff, 15, 1000);\n"
			+"        // point.position.set(50, 50.48, 0);\n"
			+"        pointLight2.position.set(50, 150.48, 0);\n"
			+"        // scene.add(pointLight2);\n"
			+"\n"
			+"        // // 上方光\n"
			+"        var pointLight3 = new THREE.PointLight(0xffffff, 1.2, 1000);\n"
			+"        pointLight3.position.set(104, 28.48, 300);\n"
			+"        // scene.add(pointLight3);\n"
			+"\n"
			+"        var directionalLight1 = new THREE.DirectionalLight(0x888888, 2);//光源颜色\n"
			+"        directionalLight1.position.set(137, 1000, 100);//光源位置\n"
			+"        scene.add(directionalLight1);//光源添加到场景中\n"
			+"\n"
			+"        var directionalLight2 = new THREE.DirectionalLight(0x888888, 12);//光源颜色\n"
			+"        directionalLight2.position.set(137, 300, 100);//光源位置\n"
			+"        // scene.add(directionalLight2);//光源添加到场景中\n"
			+"\n"
			+"        var ambient = new THREE.AmbientLight(0x666666, 3.5);\n"
			+"        // var ambient = new THREE.AmbientLight(0xffffff);\n"
			+"        scene.add(ambient);\n"
			+"    }\n"
			+"\n"
			+"    function setCamera(cityName){\n"
			+"        // WebGLRenderer\n"
			+"        renderer.setSize(renderWidth, renderHeight);\n"
			+"        renderer.autoClear = false;\n"
			+"        renderer.sortObjects = false; // 尝试自动排序对象\n"
			+"        renderer.outputEncoding = THREE.sRGBEncoding; // srg颜色\n"
			+"        // renderer.setClearColor(0x6675aa, 1);\n"
			+"        renderer.setClearColor(0x004466, 0.6);  //0x001111\n"
			+"        document.body.appendChild(renderer.domElement);\n"
			+"        renderer.domElement.style.width = `${renderWidth}px`; // 设置HTML画布的实际显示尺寸\n"
			+"        renderer.domElement.style.height = `${renderHeight}px`;\n"
			+"\n"
			+"        // CSS3DRenderer\n"
			+"        labelRenderer.setSize(renderWidth, renderHeight);\n"
			+"        labelRenderer.domElement.style.position = 'absolute';\n"
			+"\n"
			+"        labelRenderer.domElement.style.top = '0px';\n"
			+"        labelRenderer.domElement.style.left = '0px';\n"
			+"        labelRenderer.domElement.style.pointerEvents = 'none';\n"
			+"        document.body.appendChild(labelRenderer.domElement);\n"
			+"\n"
			+"        addEventListener('mousemove', onMouseMove);\n"
			+"        addEventListener('resize', onResize);\n"
			+"        addEventListener('click', onMouseClick);\n"
			+"\n"
			+"        // 鼠标操作\n"
			+"        // controls.maxPolarAngle = Math.PI / 2;\n"
			+"        controls.enableDamping = true; // 启用动态阻尼时需要一个动画循环\n"
			+"        controls.dampingFactor = 0.03;\n"
			+"        // controls.screenSpacePanning = false;\n"
			+"        controls.mouseButtons = {\n"
			+"            LEFT: THREE.MOUSE.ROTATE, // 旋转\n"
			+"            MIDDLE: THREE.MOUSE.DOLLY,  // 缩放\n"
			+"            RIGHT: THREE.MOUSE.PAN,  // 移动\n"
			+"        };\n"
			+"        controls.minAzimuthAngle = -Math.PI / 4; // 左侧45度\n"
			+"        controls.maxAzimuthAngle = Math.PI / 4; // 右侧45度\n"
			+"        controls.minPolarAngle = Math.PI / 2; // 90度 直角\n"
			+"        controls.maxPolarAngle = Math.PI / 1.05; // 180度，即水平线\n"
			+"\n"
			+"        controls.target.set(centerObj[cityName].x, centerObj[cityName].y , 0);\n"
			+"\n"
			+"        // camera写在调用render()之后\n"
			+"        camera.position.set(cameraObj[cityName][0], cameraObj[cityName][1], cameraObj[cityName][2]);\n"
			+"        camera.lookAt(centerObj[cityName].x, centerObj[cityName].y, 0);\n"
			+"    }\n"
			+"\n"
			+"</script>\n"
			+"</body>\n"
			+"\n"
			+"</html>"
		);
		// At run time the page starts in the province view with provinceFlag set to true. A click
		// on a shape whose name is in cityNameArray removes every scene child, disposes the meshes
		// of both groups, loads that city's geo file, repositions the camera through setCamera,
		// sets mapExtrudeHeight to 0.1 and shows the return button. returnToP restores the
		// province files, the two ring images and a height of 0.3. The loads finish after the
		// click handler returns, so their callbacks build lines and walls with the new height.
		// setCamera adds the same listener functions again, and the DOM does not register an
		// identical listener twice.
		String htmlString = stringHtml.toString();
		// replaceAll treats its second argument as a Matcher replacement, so a '$' or '\' in
		// jsResourcePath is read as a group reference or escape instead of being copied. The
		// search text "##plugin" contains no regex metacharacters and matches literally.
		htmlString = htmlString.replaceAll("##plugin", jsResourcePath);
		// path is the full file path including the file name, not a folder. generatePluginPng
		// passes a UUID-named file inside export/pathId.
		File file = new File(path);
		try {
			// createNewFile does not create missing parent directories. A missing directory throws
			// IOException here, which the catch below turns into a return of 1.
			if (!file.exists()) {
				file.createNewFile();
			}
			// FileOutputStream truncates an existing file. The encoding is fixed to UTF-8 so the
			// Chinese text in the page matches its meta charset, whatever the platform default is.
			try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
				fileWriter.write(htmlString);
				// flush before close makes sure the buffered text is written before the method reports
				// success.
				fileWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while creating or writing the file is reported only by this return code
			// and the printed stack trace. The caller receives no exception.
			return 1;
		}
		// 0 means the whole page was written to path.
		return 0;
	}



	/**
	 * Always returns 0, whatever the arguments are.
	 */
	public static int generatePluginData(String jsResourcePath, 
			String option, int width, int height, String path, String reportInfo) {
		// Nothing is written to path and no file is created there. A caller that needs the page on
		// disk has to use generatePluginHtml.
		return 0;
	}
	/**
	 * 生成Base64插图：渲染generatePluginHtml写出的页面
	 */
	public static String generatePluginPng(String jsResourcePath, 
			String option, int width, int height, String tempPath, int x, int y, String pathId) {
		
		// Stays null only until the try block sets it, so the method returns either Base64 PNG
		// text or "error".
		String resultStr = null;
		
		// The base folder is taken as three levels above tempPath, and "export" is created beside
		// those levels. A shorter tempPath gives a null parent and fails before the try.
		File classPathFile = new File(tempPath).getParentFile();
		// Example: tempPath "/srv/app/WEB-INF/classes/temp" gives classPathFile ".../classes",
		// webInfFile ".../WEB-INF" and efrsFile "/srv/app", so exportPath is "/srv/app/export". A
		// relative tempPath is resolved against the working directory by getAbsolutePath. A
		// NullPointerException from a tempPath that is too short is thrown to the caller and is
		// not turned into "error".
		File webInfFile = classPathFile.getParentFile();
		File efrsFile = webInfFile.getParentFile();
		String efrsPath = efrsFile.getAbsolutePath();
		String exportPath = efrsPath + File.separator + "export";
		// pathId is appended as is, so separators inside it create deeper paths. For example,
		// "a/b" places the files two levels below export. The containment check below decides
		// whether such a path is accepted.
		String exportIdPath = exportPath + File.separator + pathId;		
		// A fresh random UUID names both files, so concurrent calls write separate files even when
		// they share a pathId. getPluginDefaultImage, by contrast, uses one fixed name per folder.
		UUID uuid = UUID.randomUUID();			
		String fileName = uuid.toString() + ".html";
		String htmlPath = exportIdPath + File.separator + fileName;
		String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
		// From here on everything is inside the try, so only the folder walk above can throw an
		// exception to the caller.
		try {
			File htmlFile = new File(htmlPath);
			// Both sides are canonical, so "." and ".." segments are resolved before the
			// comparison. Path.startsWith compares whole name elements, so a sibling folder such
			// as "export2" does not count as inside "export". A pathId of "../export2" therefore
			// resolves outside and is refused. An empty pathId still passes and gives
			// ".../export/<uuid>.html".
			File exportDir = new File(exportPath).getCanonicalFile();
			// The HTML path is canonicalized and must stay under the export directory. Otherwise,
			// for example when pathId climbs out with "..", the method returns "error" without
			// writing anything.
			if (!htmlFile.getCanonicalFile().toPath().startsWith(exportDir.toPath())) {
				// This return happens before any file is written, so there is nothing to clean up
				// on this path.
				return "error";
			}
			// The export/pathId directory has to exist already. Nothing here creates it, so a
			// missing directory leaves no page and the engine call returns "error". An option
			// that generatePluginHtml cannot read ends in the catch and returns "error".
			generatePluginHtml(jsResourcePath, option, width, height, htmlPath, null);
			// This is the same two-step rewrite as in getPluginDefaultImage: backslashes become
			// slashes, and then one pass collapses doubled slashes. The engine receives only these
			// forms, while the HTML deletion below uses htmlFile, which was built from the
			// original path.
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			// A result of 0 means the PNG was written. Any other code yields "error". Both
			// temporary files are deleted afterwards on either outcome.
			int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
			if (result == 0) {
				// The PNG is read and encoded before it is deleted below, so the Base64 text is
				// the only copy left after the call.
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			} else {
				resultStr = "error";
			}					
			// Cleanup runs after the result has been chosen, on success and on failure alike. The
			// boolean results of delete are ignored, so a file that cannot be removed stays in the
			// export folder without being reported.
			if (htmlFile.exists()) {
				htmlFile.delete();
			}
			// pngFile is built from the rewritten path, so it names the same file the engine was
			// told to write.
			File pngFile = new File(pngPath);
			if (pngFile.exists()) {
				pngFile.delete();
			}			
		} catch (Exception e) {
			// Exceptions from canonicalisation, page generation, the engine call or encoding all
			// land here. The cleanup steps above are skipped, so any HTML or PNG already written
			// stays in the export folder.
			resultStr = "error";
		}
		return resultStr;
	}

	/**
	 * 获得插件名称
	 */
	public static String getPluginName() {
		// The fixed display name is returned as is, and no other method in this class calls it.
		return "湖南省3D钻取地图";
	}

	/**
	 * 获得插件包路径名
	 */
	public static String getClassName() {
		// The returned text names the cached HTML and PNG files in getPluginDefaultImage and
		// getPluginMixedImage. Changing it means PNGs already cached under the old name are no
		// longer found, and the next default-image call renders again.
		return "Map_HuNan_3D_ZQ";
	}
	/**
	 * 测试
	 */
	public static void main(String[] args) {
	}
	/**
	 * 根据混合参数生成最终效果参数
	 */
	public static String getMixedOption(String option) {
		// Parses the option and serializes it again unchanged, which normalizes the JSON text.
		JSONObject optionJson = JSONObject.parseObject(option);
		// Malformed text makes parseObject throw, and nothing here catches it, so the exception
		// reaches the caller. Valid object text comes back in fastjson's serialized form, for
		// example without the original whitespace between tokens.
		return optionJson.toString();
	}
}
