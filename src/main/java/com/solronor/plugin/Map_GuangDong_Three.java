/*
 * Builds one self-contained three.js HTML page of the Guangdong map with animated fly lines, and
 * turns it into a Base64 PNG through the shared report engine. generateDefaultOption is the single
 * source of page text: getPluginDefaultImage and generatePluginHtml replace its '##plugin' markers
 * with resource paths and write it as UTF-8. getPluginDefaultImage and generatePluginPng then pass
 * the page and image paths, rewritten to forward slashes, to Er_ExportPluginImage and
 * Base64-encode the PNG when it returns 0. getPluginDefaultImage keeps its PNG as <className>.png
 * in the given folder as a cache, and getPluginMixedImage only reads that file back.
 * generatePluginPng instead writes a UUID-named page and image pair under export/<pathId> and
 * deletes both afterwards. The only shared state is the static engine field and the files left on
 * disk.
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
import java.util.UUID;

/**
 * A static-only plugin: a three.js page for the Guangdong fly-line map, which the export renders
 * to PNG.
 */
public class Map_GuangDong_Three {
    /**
     * One shared engine instance, used for every HTML-to-PNG export in this class. A result of 0
     * is treated as success.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * Produces the preview image for this plugin. It returns "state" ("success" or "failed"), plus
     * "imageCode" (Base64 PNG) and "option" (an empty JSON object "{}") on success. platformOption
     * must be JSON carrying websiteName and jsResourcePath.
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag, String platformOption) {
        // Every path below, the catch included, puts "state" into this map, so callers can always
        // read that key; "imageCode" and "option" are present only when state is "success".
        Map<String, String> results = new HashMap<>();
        try {
            // In this page each script src and module import starts with the '##plugin' marker,
            // and the imageUrl and jsonUrl variables start with '##pluginResource'. The page
            // therefore loads three.js, its add-ons and its shader chunks from whatever the first
            // marker becomes, and its images and GeoJSON files from whatever the second becomes.
            // The page is built on every call, even when the cached branch below returns without
            // writing it.
            String option = generateDefaultOption();
            // clazzName sets both file names in path. With path "/tmp/p" the page is
            // /tmp/p/Map_GuangDong_Three.html and the image is /tmp/p/Map_GuangDong_Three.png, so
            // every call that uses the same folder shares one page file and one cached image.
            String clazzName = getClassName();

            // When a key is missing, getString returns null and the string concatenations below
            // embed the text "null". For example, a missing websiteName turns resourceDataPath
            // into "null" + separator + "pluginResource".
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            // This path is built with File.separator, so its separator depends on the platform,
            // while jsResourceHttp below joins websiteName and jsResourcePath with nothing between
            // them.
            String resourceDataPath = websiteName + File.separator + "pluginResource";
            // Joined without a separator, so jsResourcePath has to begin with its own separator
            // for the URL to be well formed.
            String jsResourceHttp = websiteName + jsResourcePath;
            String fileName = clazzName + ".html";

            String htmlPath = path + File.separator + fileName;
            String pngPath = path + File.separator + clazzName + ".png";

            File pngFile = new File(pngPath);
            // An existing <className>.png under path is returned as is, whatever width and height
            // were passed. Since a successful render leaves its PNG in place, later calls always
            // take this branch until the file is removed.
            if (pngFile.exists()) {
                // The cached branch reads only the existing image and never writes the page or
                // calls the engine. It returns the same three keys as a fresh render, so callers
                // cannot tell the two cases apart.
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", new JSONObject().toString());
            } else {
                // If the folder named by path does not exist, createNewFile throws IOException and
                // the outer catch turns that into "failed" before anything is rendered.
                File htmlFile = new File(htmlPath);
                // createNewFile returns false for an existing file, but the FileOutputStream below
                // truncates and rewrites it anyway.
                htmlFile.createNewFile();
                // replaceAll treats its second argument as a Matcher replacement string, so any
                // '\' or '$' in jsResourceHttp is read as an escape or a group reference and not
                // copied literally.
                String htmlString = option.replaceAll("##plugin", jsResourceHttp);
                // The order of these two replacements matters. '##plugin' is a prefix of
                // '##pluginResource', so the line above has already rewritten those markers as
                // well: '##pluginResource/data/three/images/' has become jsResourceHttp +
                // 'Resource/data/three/images/'. Swapping the two lines would make the resource
                // markers take resourceDataPath instead.
                htmlString = htmlString.replaceAll("##pluginResource", resourceDataPath);
                // Written explicitly as UTF-8 because the page contains Chinese text and declares
                // charset utf-8; the platform default charset could differ.
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    // The try-with-resources closes the stream before the engine is called, so the
                    // whole page is on disk by the time Er_ExportPluginImage reads it.
                    writer.write(htmlString);
                    writer.flush();
                }

                // Paths are handed to the engine with forward slashes: backslashes are turned into
                // '/' first, then doubled slashes are collapsed. "C:\a\b//c.png" becomes
                // "C:/a/b/c.png". The collapse is a single pass, so "///" becomes "//", and a
                // leading "\\host" also loses one slash.
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");

                // The capture starts at offset (0, 0) with the requested size. On success the PNG
                // stays under path and becomes the cache checked above.
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
                if (result == 0) {
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", new JSONObject().toString());
                } else {
                    // A non-zero engine code is reduced to "failed", and the code itself is not
                    // returned. If a file was nonetheless left at pngPath, the next call returns
                    // it as a success, because the cache check above looks only at whether the
                    // file exists.
                    results.put("state", "failed");
                }
                if (htmlFile.exists()) {
                }
            }
        } catch (Exception e) {
            // Any exception, including malformed platformOption JSON, produces "failed" with no
            // imageCode.
            results.put("state", "failed");
            // The trace goes only to standard error. The results map carries no message, so the
            // log is the only place where the cause appears.
            e.printStackTrace();
        }

        // A new HashMap is built on each call, and the caller owns it.
        return results;
    }

    /**
     * Never renders: it succeeds only when <className>.png already exists in tempPath, and then
     * echoes the given option string back unchanged.
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption) {
        Map<String, String> results = new HashMap<>();
        try {
            // Malformed option or platformOption JSON makes parsing throw, so the result is
            // "failed".
            JSONObject optionJson = JSONObject.parseObject(option);
            JSONObject realDataJson = JSONObject.parseObject(option);
            JSONObject platJson = JSONObject.parseObject(platformOption);
            // The image is looked up in tempPath, not in the path folder that
            // getPluginDefaultImage fills. The two share a cached image only when the caller
            // passes the same folder to both. The lookup depends only on that folder and the class
            // name, so every valid option given with the same folder gets the same image.
            String pngPath = tempPath + File.separator + getClassName() + ".png";

            File pngFile = new File(pngPath);
            if (pngFile.exists()) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                // The option comes back exactly as it was received, not re-serialised as
                // getMixedOption does, so its formatting and key order are kept.
                results.put("option", option);
            } else {
                results.put("state", "failed");
            }
        } catch (Exception e) {
            // Unlike getPluginDefaultImage, no stack trace is printed here, so a JSON parse error
            // in option or platformOption leaves no trace in the log.
            results.put("state", "failed");
        }

        return results;
    }

    /**
     * Returns a complete three.js page of the Guangdong map, with fly lines, pillars and city
     * labels. The '##plugin' and '##pluginResource' markers must be replaced before the page is
     * written.
     */
    public static String generateDefaultOption() {
        // The script builds the scene in a fixed order: a dot grid, two rotating circle images,
        // three asynchronous JSON loads, lights, a province label, camera, renderer, a CSS3D label
        // layer, OrbitControls, and finally the first render() call. The national file yields dark
        // flat planes and outlines. The city file yields outlines, a bottom plane, a translucent
        // top plane at mapExtrudeHeight 0.3 and a static back-side wall. The MultiPolygon rings of
        // the province file yield an animated wall and the highlighted outline. createWallMesh
        // uses wallAniMaterial and wallNotAniMaterial, which are assigned further down the script.
        // This works only because the load callbacks run after the whole module has executed.
        StringBuffer sb = new StringBuffer();
        // setProvinceLineAniColor example with pointCount 1931, aniPointCount 400 and index1 1600.
        // begin1 = 2000, which wraps to 69. Points 0..69 get index 69 - i, and points 1600..1930
        // get 69 + (1931 - i). So point 69 (index 0) takes the full highlight colour and point
        // 1600 (index 400, lerp factor 1) takes the plain line colour. When the two segments
        // overlap, the second one's index wins because it is assigned last.
        sb.append("<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "    <meta charset=utf-8>\n" +
                "    <title>地图特效</title>\n" +
                "    <style>\n" +
                "        body {\n" +
                "            display: flex;\n" +
                "            justify-content: center;\n" +
                "            align-items: center;\n" +
                "            height: 100vh;\n" +
                "            margin: 0;\n" +
                "            font-family: Arial, sans-serif;\n" +
                "        }\n" +
                "\n" +
                "        .label-div {\n" +
                "            width: 250px;\n" +
                "            height: 50px;\n" +
                "            background-color: #0C0C0C21;\n" +
                "            border-radius: 20px;\n" +
                "            display: flex;\n" +
                "            /* position: absolute; */\n" +
                "        }\n" +
                "\n" +
                "        .count-div {\n" +
                "            flex: 2;\n" +
                "            display: flex;\n" +
                "            justify-content: center;\n" +
                "            align-items: center;\n" +
                "        }\n" +
                "\n" +
                "        .count-left {\n" +
                "            font-size: 9px;\n" +
                "            color: #fff;\n" +
                "        }\n" +
                "\n" +
                "        .count-right {\n" +
                "            font-size: 11px;\n" +
                "            color: lightgray;\n" +
                "        }\n" +
                "\n" +
                "        .city-div {\n" +
                "            flex: 3;\n" +
                "            display: flex;\n" +
                "            flex-direction: column;\n" +
                "        }\n" +
                "\n" +
                "        /* 城市名 */\n" +
                "        .city-name {\n" +
                "            flex: 1;\n" +
                "            font-size: 13px;\n" +
                "            display: flex;\n" +
                "            justify-content: flex-start;\n" +
                "            align-items: flex-end;\n" +
                "            color: #fff;\n" +
                "            font-weight: bolder;\n" +
                "            /*position: absolute;*/\n" +
                "        }\n" +
                "\n" +
                "        .city-py {\n" +
                "            flex: 1;\n" +
                "            font-size: 12px;\n" +
                "            display: flex;\n" +
                "            justify-content: flex-start;\n" +
                "            align-items: flex-start;\n" +
                "            color: #fff;\n" +
                "        }\n" +
                "\n" +
                "        .number-div {\n" +
                "            flex: 2;\n" +
                "            display: flex;\n" +
                "            justify-content: center;\n" +
                "            align-items: center;\n" +
                "        }\n" +
                "\n" +
                "        .fluorescent-number {\n" +
                "            font-size: 30px;\n" +
                "            font-weight: bold;\n" +
                "            color: yellowgreen; /* Bright green for fluorescence */\n" +
                "            text-align: center;\n" +
                "            text-shadow: 0 0 5px #00FF00, /* Main shadow */ 0 0 10px #00FF00,\n" +
                "            0 0 20px #00FF00,\n" +
                "            0 0 30px #00FF00,\n" +
                "            0 0 40px #00FF00,\n" +
                "            0 0 50px #00FF00,\n" +
                "            0 0 60px #00FF00,\n" +
                "            0 0 70px #00FF00;\n" +
                "        }\n" +
                "\n" +
                "\n" +
                "        @keyframes glow {\n" +
                "            0% {\n" +
                "                text-shadow: 0 0 5px #00FF00,\n" +
                "                0 0 10px #00FF00,\n" +
                "                0 0 20px #00FF00,\n" +
                "                0 0 30px #00FF00,\n" +
                "                0 0 40px #00FF00,\n" +
                "                0 0 50px #00FF00,\n" +
                "                0 0 60px #00FF00,\n" +
                "                0 0 70px #00FF00;\n" +
                "\n" +
                "            }\n" +
                "\n" +
                "            100% {\n" +
                "                text-shadow: 0 0 10px #00FFFF, /* Slightly blue-green */ 0 0 20px #00FFFF,\n" +
                "                0 0 30px #00FFFF,\n" +
                "                0 0 40px #00FFFF,\n" +
                "                0 0 50px #00FFFF,\n" +
                "                0 0 60px #00FFFF,\n" +
                "                0 0 70px #00FFFF,\n" +
                "                0 0 80px #00FFFF;\n" +
                "            }\n" +
                "\n" +
                "        }\n" +
                "\n" +
                "        canvas {\n" +
                "            width: 100%;\n" +
                "            height: 100%;\n" +
                "            display: block;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "\n" +
                "<body>\n" +
                "<script src='##plugin/build/three.js'></script>\n" +
                "<script src='##plugin/three/js/controls/OrbitControls.js'></script>\n" +
                "<script src='##plugin/three/js/loaders/OBJLoader.js'></script>\n" +
                "<script src='##plugin/three/js/loaders/MTLLoader.js'></script>\n" +
                "<script src='##plugin/three/js/utils/BufferGeometryUtils.js'></script>\n" +
                "<script src='##plugin/three/js/postprocessing/EffectComposer.js'></script>\n" +
                "<script src='##plugin/three/js/postprocessing/RenderPass.js'></script>\n" +
                "<!-- 引入可以实现Bloom泛光效果的后期处理通道UnrealBloomPass -->\n" +
                "<script src='##plugin/three/js/postprocessing/UnrealBloomPass.js'></script>\n" +
                "<script src='##plugin/three/js/postprocessing/ShaderPass.js'></script>\n" +
                "<script src='##plugin/three/js/shaders/LuminosityHighPassShader.js'></script>\n" +
                "<script src='##plugin/three/js/shaders/CopyShader.js'></script>\n" +
                "<script src='##plugin/three/js/objects/Reflector.js'></script>\n" +
                "<script src='##plugin/three/js/shaders/WaterRefractionShader.js'></script>\n" +
                "<script src='##plugin/three/comm.js'></script>\n" +
                "<script type='module'>\n" +
                "    import { CSS2DRenderer, CSS2DObject } from '##plugin/three/jsm/renderers/CSS2DRenderer.js';\n" +
                "    import { CSS3DRenderer, CSS3DObject } from '##plugin/three/jsm/renderers/CSS3DRenderer.js';\n" +
                "    import wall_output_fragment from '##plugin/three/js/wall_output_fragment.glsl.js'\n" +
                "    import flyLine_output_fragment from '##plugin/three/js/flyLine_output_fragment.glsl.js'\n" +
                "    import flyLine_output_vertex from '##plugin/three/js/flyLine_output_vertex.glsl.js'\n" +
                "    import aniGroundCirclePlane_output_fragment from '##plugin/three/js/aniGroundCirclePlane_output_fragment.glsl.js'\n" +
                "\n" +
                "    var scene = new THREE.Scene();\n" +
                "    var isFinishLoadJson1 = false;  // 广东省市json\n" +
                "    var isFinishLoadJson2 = false;  // 广东省json\n" +
                "\n" +
                "    // 模型渲染顺序\n" +
                "    const renderOrderNoTransparent = 0;\n" +
                "    const renderOrderGroundPlane = 100;\n" +
                "    const renderOrderFlyLinePlane = 110;\n" +
                "    const renderOrderPillar = 120;\n" +
                "    const renderOrderFlyLine = 130;\n" +
                "\n" +
                "    var imageUrl = '##pluginResource/data/three/images/';\n" +
                "    var jsonUrl = '##pluginResource/data/three/guangdongMap/';\n" +
                "    var mapExtrudeHeight = 0.3;\n" +
                "    var mapPlaneOpacity = 0.76;\n" +
                "\n" +
                "    var flyLine = null;\n" +
                "    var flyLineShaderArr = [];\n" +
                "    var flyLineColor1 = new THREE.Color(0.3, 1.0, 1.0);\n" +
                "    var flyLineColor2 = new THREE.Color(0.0, 0.75, 0.9);\n" +
                "    var currflyLineHighLightIndex = 0.0;\n" +
                "\n" +
                "    var flyLinePlaneArr = [];\n" +
                "\n" +
                "    var groundImageColor = 0x236191;\n" +
                "\n" +
                "    var chinaLineColor = 0x345F8B;\n" +
                "    var chinaPlaneColor = 0x004488;\n" +
                "    var provinceLineColor = 0x83D0FF;\n" +
                "    var provinceLineHighLightColor = 0xffffff;\n" +
                "    var provincePlaneColor = 0x006b88;\n" +
                "    var selectedColor = 0x3583E5;\n" +
                "\n" +
                "    var provinceWallColor = 0x065976;\n" +
                "    var wallHighLightColor = 0x1490AD;\n" +
                "    var wallAniStartPoint = 0;\n" +
                "    var wallMesh = null;\n" +
                "    var wallMaterialShader = null;\n" +
                "    var aniPlaneShader = {value: null};\n" +
                "    var initAniPlaneRadius = -30;\n" +
                "    var aniCityPlaneShader = {value: null};\n" +
                "    var provinceLinePointCount = 1931;\n" +
                "    var provinceLineAniPointIndex1 = 0;\n" +
                "    var provinceLineAniPointIndex2 = 965;\n" +
                "    // 参与动画效果点的数量\n" +
                "    var provinceLineAniPointCount = 400;\n" +
                "\n" +
                "    var composer;\n" +
                "    var renderer = null;\n" +
                "    var line = null;\n" +
                "    var pointArr = [];\n" +
                "    var lineGroup = new THREE.Group();\n" +
                "    var shapeGroup = new THREE.Group();\n" +
                "\n" +
                "    var chooseMeshArrObj = {\n" +
                "        '广州': [113.280637, 23.225178],\n" +
                "        '深圳': [114.885947, 22.547],\n" +
                "        '珠海': [113.553986, 22.224979],\n" +
                "        '佛山': [113.122717, 23.028762],\n" +
                "        '东莞': [113.746262, 22.846237],\n" +
                "        '中山': [113.382391, 22.521113],\n" +
                "        '云浮': [111.584439, 23.029801],\n" +
                "        '茂名': [110.919229, 21.659751],\n" +
                "        '韶关': [114.191544, 24.801322],\n" +
                "    };\n" +
                "\n" +
                "    var chooseMesh = null;\n" +
                "\n" +
                "    var clock = new THREE.Clock();\n" +
                "\n" +
                "    var gridColor = 0x007090;\n" +
                "    var RColor = 0x666666;\n" +
                "    var ground1 = addGround(50, 150, gridColor, 0.03, RColor);\n" +
                "    ground1.position.x += 110;\n" +
                "    ground1.position.y += 28;\n" +
                "    scene.add(ground1);\n" +
                "\n" +
                "    var groundImageMesh1 = addGroundImageMesh1(imageUrl + 'circle2.png', 6.8, 6.8);\n" +
                "    groundImageMesh1.position.x += 113.42393493652344;\n" +
                "    groundImageMesh1.position.y += 22.86424446105957;\n" +
                "    groundImageMesh1.position.z -= 0.03;\n" +
                "    scene.add(groundImageMesh1);\n" +
                "\n" +
                "    var groundImageMesh2 = addGroundImageMesh1(imageUrl + 'circle3.png', 7.5, 7.5);\n" +
                "    groundImageMesh2.position.x += 113.42393493652344;\n" +
                "    groundImageMesh2.position.y += 22.86424446105957;\n" +
                "    groundImageMesh2.position.z -= 0.02;\n" +
                "    scene.add(groundImageMesh2);\n" +
                "\n" +
                "    var loader = new THREE.FileLoader();\n" +
                "    loader.setResponseType('json');\n" +
                "\n" +
                "    if (true) {\n" +
                "        loader.load(jsonUrl + '/中华人民共和国.json', function (data) {\n" +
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
                "                        line = createAreaLine(pointArr, chinaLineColor);\n" +
                "                        line.position.z = 0.04;\n" +
                "                        lineGroup.add(line);\n" +
                "\n" +
                "                        mesh = createShapePlaneMesh(vector2Arr, 0.01, 0x0C2437, false);\n" +
                "                        mesh.renderOrder = renderOrderNoTransparent;\n" +
                "                        mesh.name = area.properties.name;\n" +
                "                        mesh.center = area.properties.center;\n" +
                "                        mesh.centroid = area.properties.centroid;\n" +
                "                        mesh.position.z -= 0.05;\n" +
                "                        shapeGroup.add(mesh);\n" +
                "                    });\n" +
                "                } else if (area.geometry.type === \"MultiPolygon\") {\n" +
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
                "                        mesh = createShapePlaneMesh(vector2Arr, 0.01, 0x0C2437, false);\n" +
                "                        mesh.renderOrder = renderOrderNoTransparent;\n" +
                "                        mesh.name = area.properties.name;\n" +
                "                        mesh.center = area.properties.center;\n" +
                "                        mesh.centroid = area.properties.centroid;\n" +
                "                        mesh.position.z -= 0.05;\n" +
                "                        shapeGroup.add(mesh);\n" +
                "                    });\n" +
                "                }\n" +
                "            });\n" +
                "        });\n" +
                "    }\n" +
                "\n" +
                "    if (true) {\n" +
                "        loader.load(jsonUrl + '广东省市.json', function (data) {\n" +
                "            data.features.forEach(function (area) {\n" +
                "                var mesh = null;\n" +
                "                if (area.geometry.type === \"Polygon\") {\n" +
                "                    area.geometry.coordinates.forEach(polygon => {\n" +
                "                        pointArr = [];\n" +
                "                        var vector2Arr = [];\n" +
                "                        polygon.forEach((elem) => {\n" +
                "                            pointArr.push(elem[0], elem[1], 0);\n" +
                "                            vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n" +
                "                        });\n" +
                "                        line = createAreaLine(pointArr, provinceLineColor);\n" +
                "                        line.position.z += mapExtrudeHeight + 0.01;\n" +
                "                        lineGroup.add(line);\n" +
                "                        mesh = createShapePlaneMesh(vector2Arr, 0.03, provincePlaneColor, false);\n" +
                "                        mesh.renderOrder = renderOrderNoTransparent;\n" +
                "                        mesh.name = area.properties.name;\n" +
                "                        mesh.center = area.properties.center;\n" +
                "                        mesh.centroid = area.properties.centroid;\n" +
                "                        shapeGroup.add(mesh);\n" +
                "\n" +
                "                        mesh = createShapePlaneMesh(vector2Arr, mapExtrudeHeight, provincePlaneColor, true);\n" +
                "                        mesh.renderOrder = renderOrderGroundPlane;\n" +
                "                        mesh.material.transparent = true;\n" +
                "                        mesh.material.opacity = mapPlaneOpacity;\n" +
                "                        mesh.name = area.properties.name;\n" +
                "                        mesh.center = area.properties.center;\n" +
                "                        mesh.centroid = area.properties.centroid;\n" +
                "                        shapeGroup.add(mesh);\n" +
                "\n" +
                "                        wallMesh = createWallMesh(vector2Arr, mapExtrudeHeight, 'hh.png', provinceWallColor, 1, false);  // 0x026086\n" +
                "                        wallMesh.renderOrder = renderOrderNoTransparent;\n" +
                "                        scene.add(wallMesh);\n" +
                "                    });\n" +
                "                } else if (area.geometry.type === \"MultiPolygon\") {\n" +
                "                    area.geometry.coordinates.forEach(polygon => {\n" +
                "                        pointArr = [];\n" +
                "                        var vector2Arr = [];\n" +
                "                        polygon[0].forEach((elem, i) => {\n" +
                "                            pointArr.push(elem[0], elem[1], 0);\n" +
                "                            vector2Arr.push(new THREE.Vector2(elem[0], elem[1]));\n" +
                "                        });\n" +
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
                "                        mesh.material.transparent = true;\n" +
                "                        mesh.material.opacity = mapPlaneOpacity;\n" +
                "                        mesh.name = area.properties.name;\n" +
                "                        mesh.center = area.properties.center;\n" +
                "                        mesh.centroid = area.properties.centroid;\n" +
                "                        shapeGroup.add(mesh);\n" +
                "\n" +
                "                        wallMesh = createWallMesh(vector2Arr, mapExtrudeHeight, 'hh.png', provinceWallColor, 1, false);  // 0x026086\n" +
                "                        wallMesh.renderOrder = renderOrderNoTransparent;\n" +
                "                        scene.add(wallMesh);\n" +
                "                    });\n" +
                "                }\n" +
                "            });\n" +
                "\n" +
                "            isFinishLoadJson1 = true;\n" +
                "            loadJsonFinished();\n" +
                "        });\n" +
                "    }\n" +
                "\n" +
                "    scene.add(lineGroup);\n" +
                "    scene.add(shapeGroup);\n" +
                "\n" +
                "    var aniLineGeometry = null;\n" +
                "    if (true) {\n" +
                "        loader.load(jsonUrl + '/广东省.json', function (data) {\n" +
                "            data.features.forEach(function (area) {\n" +
                "                if (area.geometry.type === \"Polygon\") {\n" +
                "                    area.geometry.coordinates.forEach(polygon => {\n" +
                "                        pointArr = [];\n" +
                "                        var vector2Arr = [];\n" +
                "                        area.geometry.coordinates[0].forEach((elem) => {\n" +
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
                "\n" +
                "                            var material = new THREE.LineBasicMaterial({\n" +
                "                                vertexColors: THREE.VertexColors,\n" +
                "                            });\n" +
                "                            var aniProvinceLine = new THREE.LineLoop(aniLineGeometry, material);\n" +
                "                            aniProvinceLine.position.z += mapExtrudeHeight + 0.01;\n" +
                "                            scene.add(aniProvinceLine);\n" +
                "\n" +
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
                "        });\n" +
                "    }\n" +
                "\n" +
                "    // 左下侧光 颜色 强度 距离\n" +
                "    var pointLight1 = new THREE.PointLight(0xffffff, 1.5, 1000);\n" +
                "    pointLight1.position.set(0, 0, -10);\n" +
                "\n" +
                "    // 左上侧光\n" +
                "    var pointLight2 = new THREE.PointLight(0xffffff, 15, 1000);\n" +
                "    pointLight2.position.set(50, 150.48, 0);\n" +
                "\n" +
                "    // // 上方光\n" +
                "    var pointLight3 = new THREE.PointLight(0xffffff, 1.2, 1000);\n" +
                "    pointLight3.position.set(104, 28.48, 300);\n" +
                "\n" +
                "    var directionalLight1 = new THREE.DirectionalLight(0x888888, 2);//光源颜色\n" +
                "    directionalLight1.position.set(137, 1000, 100);//光源位置\n" +
                "    scene.add(directionalLight1);//光源添加到场景中\n" +
                "\n" +
                "    var directionalLight2 = new THREE.DirectionalLight(0x888888, 12);//光源颜色\n" +
                "    directionalLight2.position.set(137, 300, 100);//光源位置\n" +
                "\n" +
                "    var ambient = new THREE.AmbientLight(0x666666, 3.5);\n" +
                "    scene.add(ambient);\n" +
                "    // 3D label\n" +
                "    var provinceNameLabel = createProvinceNameLabel(chooseMeshArrObj['广州']);\n" +
                "    scene.add(provinceNameLabel);\n" +
                "    var renderWidth = window.innerWidth;\n" +
                "    var renderHeight = window.innerHeight;\n" +
                "    var camera = new THREE.PerspectiveCamera(45, window.innerWidth / window.innerHeight, 0.01, 15000);\n" +
                "    renderer = new THREE.WebGLRenderer({antialias: true, depth: true, logarithmicDepthBuffer: true}); // depth: true, logarithmicDepthBuffer: true\n" +
                "    renderer.setSize(renderWidth, renderHeight);\n" +
                "    renderer.autoClear = false;\n" +
                "    renderer.sortObjects = false; // 尝试自动排序对象\n" +
                "    renderer.outputEncoding = THREE.sRGBEncoding; // srg颜色\n" +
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
                "    addEventListener('mousemove', onMouseMove);\n" +
                "    addEventListener('resize', onResize);\n" +
                "    var controls = new THREE.OrbitControls(camera, renderer.domElement);\n" +
                "    controls.enableDamping = true; // 启用动态阻尼时需要一个动画循环\n" +
                "    controls.dampingFactor = 0.03;\n" +
                "    controls.mouseButtons = {\n" +
                "        LEFT: THREE.MOUSE.ROTATE, // 旋转\n" +
                "        MIDDLE: THREE.MOUSE.DOLLY,  // 缩放\n" +
                "        RIGHT: THREE.MOUSE.PAN,  // 移动\n" +
                "    };\n" +
                "    controls.minAzimuthAngle = -Math.PI / 4; // 左侧45度\n" +
                "    controls.maxAzimuthAngle = Math.PI / 4; // 右侧45度\n" +
                "\n" +
                "    controls.minPolarAngle = Math.PI / 2; // 90度 直角\n" +
                "    controls.maxPolarAngle = Math.PI / 1.05; // 180度，即水平线\n" +
                "\n" +
                "    controls.target.set(113.42393493652344, 22.86424446105957, 0);\n" +
                "\n" +
                "    camera.position.set(113.43, 15.58, 4.5);\n" +
                "    camera.lookAt(113.42393493652344, 22.86424446105957, 0);\n" +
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
                "        }\n" +
                "\n" +
                "        if (null != aniPlaneShader.value) {\n" +
                "            aniPlaneShader.value.uniforms.currR.value += (delta * 15);\n" +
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
                "        if (flyLinePlaneArr.length > 0) {\n" +
                "            for (var i = 0; i < flyLinePlaneArr.length; i++) {\n" +
                "                flyLinePlaneArr[i].rotateZ(delta * 0.8);\n" +
                "            }\n" +
                "        }\n" +
                "\n" +
                "        renderer.clear();\n" +
                "        renderer.render(scene, camera);\n" +
                "\n" +
                "        labelRenderer.render(scene, camera);\n" +
                "        controls.update();\n" +
                "\n" +
                "        requestAnimationFrame(render);\n" +
                "    }\n" +
                "\n" +
                "    function loadJsonFinished() {\n" +
                "        if (!isFinishLoadJson1 || !isFinishLoadJson2)\n" +
                "            return;\n" +
                "\n" +
                "        // 飞线开始位置的基座\n" +
                "        var flyLinePlane = createFlyLinePlane(chooseMeshArrObj['广州'], 0.2, 0.2, mapExtrudeHeight, imageUrl + 'circle5.png');\n" +
                "        flyLinePlaneArr.push(flyLinePlane);\n" +
                "        scene.add(flyLinePlane);\n" +
                "        var flyLinePlane1 = createFlyLinePlane(chooseMeshArrObj['茂名'], 0.2, 0.2, mapExtrudeHeight, imageUrl + 'circle5.png');\n" +
                "        flyLinePlaneArr.push(flyLinePlane1);\n" +
                "        scene.add(flyLinePlane1);\n" +
                "        var flyLinePlane2 = createFlyLinePlane(chooseMeshArrObj['深圳'], 0.2, 0.2, mapExtrudeHeight, imageUrl + 'circle5.png');\n" +
                "        flyLinePlaneArr.push(flyLinePlane2);\n" +
                "        scene.add(flyLinePlane2);\n" +
                "        var flyLinePlane3 = createFlyLinePlane(chooseMeshArrObj['云浮'], 0.2, 0.2, mapExtrudeHeight, imageUrl + 'circle5.png');\n" +
                "        flyLinePlaneArr.push(flyLinePlane3);\n" +
                "        scene.add(flyLinePlane3);\n" +
                "        var flyLinePlane4 = createFlyLinePlane(chooseMeshArrObj['东莞'], 0.2, 0.2, mapExtrudeHeight, imageUrl + 'circle5.png');\n" +
                "        flyLinePlaneArr.push(flyLinePlane4);\n" +
                "        scene.add(flyLinePlane4);\n" +
                "        var flyLinePlane5 = createFlyLinePlane(chooseMeshArrObj['韶关'], 0.2, 0.2, mapExtrudeHeight, imageUrl + 'circle5.png');\n" +
                "        flyLinePlaneArr.push(flyLinePlane5);\n" +
                "        scene.add(flyLinePlane5);\n" +
                "\n" +
                "        // 飞线\n" +
                "        var flyLine = createFlyLine(chooseMeshArrObj['广州'], chooseMeshArrObj['茂名'], mapExtrudeHeight); // 云浮 茂名 深圳\n" +
                "        scene.add(flyLine);\n" +
                "        var flyLine1 = createFlyLine(chooseMeshArrObj['广州'], chooseMeshArrObj['深圳'], mapExtrudeHeight); // 云浮 茂名 深圳\n" +
                "        scene.add(flyLine1);\n" +
                "        var flyLine2 = createFlyLine(chooseMeshArrObj['广州'], chooseMeshArrObj['云浮'], mapExtrudeHeight); // 云浮 茂名 深圳\n" +
                "        scene.add(flyLine2);\n" +
                "        var flyLine3 = createFlyLine(chooseMeshArrObj['广州'], chooseMeshArrObj['东莞'], mapExtrudeHeight); // 云浮 茂名 深圳\n" +
                "        scene.add(flyLine3);\n" +
                "        var flyLine4 = createFlyLine(chooseMeshArrObj['广州'], chooseMeshArrObj['韶关'], mapExtrudeHeight); // 云浮 茂名 深圳\n" +
                "        scene.add(flyLine4);\n" +
                "\n" +
                "        // 柱子\n" +
                "        var pillar1 = createPillar(chooseMeshArrObj['广州'], 0.03, 1, mapExtrudeHeight);\n" +
                "        scene.add(pillar1);\n" +
                "        var pillar2 = createPillar(chooseMeshArrObj['茂名'], 0.03, 0.3, mapExtrudeHeight);\n" +
                "        scene.add(pillar2);\n" +
                "        var pillar3 = createPillar(chooseMeshArrObj['深圳'], 0.03, 0.94, mapExtrudeHeight);\n" +
                "        scene.add(pillar3);\n" +
                "        var pillar4 = createPillar(chooseMeshArrObj['云浮'], 0.03, 0.5, mapExtrudeHeight);\n" +
                "        scene.add(pillar4);\n" +
                "        var pillar5 = createPillar(chooseMeshArrObj['东莞'], 0.03, 0.55, mapExtrudeHeight);\n" +
                "        scene.add(pillar5);\n" +
                "        var pillar6 = createPillar(chooseMeshArrObj['韶关'], 0.03, 0.6, mapExtrudeHeight);\n" +
                "        scene.add(pillar6);\n" +
                "\n" +
                "        var label1 = createCityLabel(chooseMeshArrObj['广州'], 1, mapExtrudeHeight, '广州市', 'GUANGZHOU', 51, 1);\n" +
                "        scene.add(label1);\n" +
                "\n" +
                "        var label2 = createCityLabel(chooseMeshArrObj['茂名'], 0.3, mapExtrudeHeight, '茂名市', 'MAOMING', 18, 6);\n" +
                "        scene.add(label2);\n" +
                "\n" +
                "        var label2 = createCityLabel(chooseMeshArrObj['深圳'], 0.94, mapExtrudeHeight, '深圳市', 'SHENZHEN', 48, 2);\n" +
                "        scene.add(label2);\n" +
                "\n" +
                "        var label3 = createCityLabel(chooseMeshArrObj['云浮'], 0.5, mapExtrudeHeight, '云浮市', 'YUNFU', 23, 5);\n" +
                "        scene.add(label3);\n" +
                "\n" +
                "        var label4 = createCityLabel(chooseMeshArrObj['东莞'], 0.55, mapExtrudeHeight, '东莞市', 'DONGGUAN', 28, 4);\n" +
                "        scene.add(label4);\n" +
                "\n" +
                "        var label5 = createCityLabel(chooseMeshArrObj['韶关'], 0.6, mapExtrudeHeight, '韶关市', 'SHAOGUAN', 35, 3);\n" +
                "        scene.add(label5);\n" +
                "\n" +
                "        // 大地圆圈动画\n" +
                "        var aniPlane = createAniPlane([113.42393493652344, 22.86424446105957], 0, 0x185889, initAniPlaneRadius, 5.0, aniPlaneShader);\n" +
                "        scene.add(aniPlane);\n" +
                "    }\n" +
                "\n" +
                "    var currSelMesh = null;\n" +
                "\n" +
                "    function onMouseMove(event) {\n" +
                "        if (chooseMesh && chooseMesh.isAllowedChangeColor) {\n" +
                "            chooseMesh.material.transparent = true;\n" +
                "            chooseMesh.material.opacity = 0.8;\n" +
                "            chooseMesh.material.color.set(provincePlaneColor);\n" +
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
                "\n" +
                "                chooseMesh.material.opacity = 0.92;\n" +
                "                chooseMesh.material.color.set(selectedColor);\n" +
                "            }\n" +
                "        } else {\n" +
                "        }\n" +
                "    }\n" +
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
                "        });\n" +
                "        var line = new THREE.LineLoop(geometry, material);\n" +
                "        return line;\n" +
                "    }\n" +
                "\n" +
                "    function createAreaMesh(vector2Arr, meshHeight, meshColor) {\n" +
                "        var material = new THREE.MeshPhongMaterial({\n" +
                "            color: meshColor, //0x1C394C 0x004444  0x00B2DF\n" +
                "            side: THREE.DoubleSide,// THREE.FrontSide // THREE.BackSide // THREE.DoubleSide,\n" +
                "        });\n" +
                "\n" +
                "        var shape = new THREE.Shape(vector2Arr);\n" +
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
                "    function createShapePlaneMesh(vector2Arr, meshHeight, meshColor, isAllowedChangeColor) {\n" +
                "        var material = new THREE.MeshPhysicalMaterial({\n" +
                "            color: meshColor, //0x1C394C 0x004444  0x00B2DF 0x0C2437\n" +
                "            side: THREE.DoubleSide,// THREE.FrontSide // THREE.BackSide // THREE.DoubleSide,\n" +
                "        });\n" +
                "        var shape = new THREE.Shape(vector2Arr);\n" +
                "        // 创建几何体\n" +
                "        var geometry = new THREE.ShapeGeometry(shape);\n" +
                "        // 创建网格\n" +
                "        var mesh = new THREE.Mesh(geometry, material);\n" +
                "        mesh.position.z += meshHeight;\n" +
                "        mesh.isAllowedChangeColor = isAllowedChangeColor;\n" +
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
                "        const mesh = new THREE.Mesh(geometry1, isShowAni ? wallAniMaterial : wallNotAniMaterial);\n" +
                "\n" +
                "        return mesh;\n" +
                "    }\n" +
                "\n" +
                "    function createCityLabel(p, height, meshHeight, cityName, cityPinyin, peopleCount, order) {\n" +
                "        var div = document.createElement('div');\n" +
                "        div.innerHTML = '<div class=\"label-div\"><div class=\"count-div\"><span class=\"count-left\">' + peopleCount + '</span><span class=\"count-right\">万人</span></div><div class=\"city-div\"><div class=\"city-name\">' + cityName + '</div><div class=\"city-py\">' + cityPinyin + '</div></div><div class=\"number-div fluorescent-number\">' + order + '</div></div>'; // 广东省\n" +
                "        div.style.userSelect = 'none';\n" +
                "        div.style.pointerEvents = 'none';\n" +
                "\n" +
                "\n" +
                "        var label = new CSS3DObject(div);\n" +
                "        label.scale.set(0.006, 0.006, 0.006);\n" +
                "        label.position.set(p[0], p[1], height + meshHeight + 0.3);\n" +
                "        label.rotateX(Math.PI / 2);\n" +
                "        return label;\n" +
                "    }\n" +
                "\n" +
                "    function createProvinceNameLabel(p) {\n" +
                "        var div = document.createElement('div');\n" +
                "        div.innerHTML = '广东省'; //\n" +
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
                "        label.scale.set(0.05, 0.05, 0.05);\n" +
                "        label.position.set(p[0], p[1] - 2.4, 0.1);\n" +
                "        label.rotateX(Math.PI / 2);\n" +
                "        return label;\n" +
                "    }\n" +
                "\n" +
                "    function createPlane() {\n" +
                "        var textureLoader = new THREE.TextureLoader();\n" +
                "        var plane = new THREE.PlaneGeometry(0.5, 0.5);\n" +
                "        var planeMaterial = new THREE.MeshBasicMaterial({\n" +
                "            map: textureLoader.load('image/广东.png'),\n" +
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
                "                }\n" +
                "            } else { // 第一段动画超过结尾处\n" +
                "                if (i >= 0 && i <= begin1) {\n" +
                "                    index = begin1 - i;\n" +
                "                } else if (i >= index1 && i < pointCount) {\n" +
                "                    index = begin1 + (pointCount - i);\n" +
                "                }\n" +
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
                "            }\n" +
                "\n" +
                "            if (-1 != index) {\n" +
                "                color = color1.clone().lerp(color2, index / aniPointCount);\n" +
                "            }\n" +
                "            colorArr.push(color.r, color.g, color.b);\n" +
                "        }\n" +
                "\n" +
                "        geometry.attributes.color = new THREE.BufferAttribute(new Float32Array(colorArr), 3);\n" +
                "    }\n" +
                "\n" +
                "    function createFlyLine(p1, p2, meshHeight) {\n" +
                "        var p_1 = new THREE.Vector3(p1[0], p1[1], meshHeight);  // mapExtrudeHeight\n" +
                "        var p_2 = new THREE.Vector3(p2[0], p2[1], meshHeight);\n" +
                "        var midPoint = new THREE.Vector3();\n" +
                "        midPoint.addVectors(p_1, p_2).divideScalar(2);\n" +
                "        midPoint.z = 1.2;\n" +
                "        var curve = new THREE.QuadraticBezierCurve3(p_1, midPoint, p_2);\n" +
                "\n" +
                "        var vectorDifference = new THREE.Vector3().subVectors(p_1, p_2);\n" +
                "        // 获取向量的长度，即两点之间的距离\n" +
                "        var distance = vectorDifference.length();\n" +
                "        var pointCount = Math.ceil(distance * 600); // 向上取整 通过距离来确定点的数量\n" +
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
                "        var material = new THREE.PointsMaterial({\n" +
                "            // side: THREE.FrontSide,\n" +
                "            color: 0x00ffff,  // 0x0088ff\n" +
                "            // linewidth: 0.0025,\n" +
                "            // linewidth: 0.02,\n" +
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
                "                shader.vertexShader = shader.vertexShader.replace(\n" +
                "                    'void main() {',\n" +
                "                    ['attribute float pointIndex;',\n" +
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
                "            }\n" +
                "        }\n" +
                "\n" +
                "        var line = new THREE.Points(geometry, material);\n" +
                "        line.renderOrder = renderOrderFlyLine;\n" +
                "        return line;\n" +
                "    }\n" +
                "\n" +
                "    // 飞线起点下面的转盘 p是坐标 meshHeight模型高度，imageFile图片文件\n" +
                "    function createFlyLinePlane(p, width, height, meshHeight, imageFile) {\n" +
                "        var textureLoader = new THREE.TextureLoader();\n" +
                "        var plane = new THREE.PlaneGeometry(0.2, 0.2);  // width, height\n" +
                "        var planeMaterial = new THREE.MeshBasicMaterial({\n" +
                "            map: textureLoader.load(imageFile),\n" +
                "            side: THREE.DoubleSide,\n" +
                "            transparent: true,\n" +
                "            opacity: 1,\n" +
                "        });\n" +
                "\n" +
                "        var flyLinePlane = new THREE.Mesh(plane, planeMaterial);\n" +
                "\n" +
                "        // flyLinePlane.rotateX(Math.PI / 2);\n" +
                "        flyLinePlane.position.set(p[0], p[1], meshHeight + 0.02);\n" +
                "        flyLinePlane.renderOrder = renderOrderFlyLinePlane;\n" +
                "        return flyLinePlane;\n" +
                "    }\n" +
                "\n" +
                "    function createPillar(p, r, height, meshHeight) {\n" +
                "        var geometry = new THREE.CylinderGeometry(r, r, height, 32); // 参数：半径顶部, 半径底部, 高度, 分段数\n" +
                "        var material = new THREE.MeshPhysicalMaterial({\n" +
                "            vertexColors: THREE.VertexColors,\n" +
                "            transparent: true,\n" +
                "            opacity: 0.65,\n" +
                "        });\n" +
                "\n" +
                "        var color1 = new THREE.Color(0x33ffff);\n" +
                "        var color2 = new THREE.Color(0x66FFFF);\n" +
                "        // 创建一个与顶点数量相匹配的颜色数组\n" +
                "        const colors = [];\n" +
                "        const vertexCount = geometry.attributes.position.count;\n" +
                "        for (let i = 0; i < vertexCount; i++) {\n" +
                "            let y = geometry.attributes.position.array[i * 3 + 1];\n" +
                "            var color = color1.clone().lerp(color2, (y + height / 2) / height);\n" +
                "            colors.push(color.r, color.g, color.b);\n" +
                "        }\n" +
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
                "</html>");
        // loadJsonFinished is called from both the city callback and the province callback, but it
        // returns until both flags are true. The base plates, five fly lines from Guangzhou, six
        // pillars, six city labels and the ground ring are therefore added once, after whichever
        // of the two files arrives second; the national file is not part of this check. Fly-line
        // point counts follow distance. Guangzhou to Shenzhen is about 1.743 units, so ceil(1.743
        // × 600) = 1046 divisions and 1047 points. The highlight gains pointCount / 2.2 per second
        // and resets after passing pointCount × 3, so every line loops in 6.6 seconds whatever its
        // length.
        return sb.toString();
    }

    /**
     * Writes the three.js page to path, creating the file if needed and otherwise overwriting it.
     * Returns 0 on success and 1 after any exception caught in the try.
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
        // The last seven characters of jsResourcePath are dropped before "pluginResource" is
        // appended. For example, "/site/plugin" (12 characters) gives "/site" + separator +
        // "pluginResource". A jsResourcePath shorter than seven characters throws
        // StringIndexOutOfBoundsException before the try, so the caller gets an exception rather
        // than 1.
        String resourceDataPath = jsResourcePath.substring(0, jsResourcePath.length() - 7) + File.separator + "pluginResource";
        // This is the same page that getPluginDefaultImage writes. Its render() loop redraws on
        // every animation frame, using clock deltas. The outline highlight advances 60 points per
        // second and wraps at 1931, about 32 seconds per lap, with its two segments starting 965
        // points apart. The wall band rises 0.08 per second and restarts after passing 0.3, every
        // 3.75 seconds. The ground ring radius grows 15 per second from -30 and restarts after
        // passing 100, about every 8.7 seconds. The outline animation starts only once the
        // province file has set aniLineGeometry.
        String htmlString = generateDefaultOption();
        // Like the replacement below it, this is a regex replaceAll, so '\' or '$' in
        // jsResourcePath or resourceDataPath is interpreted rather than copied literally.
        htmlString = htmlString.replaceAll("##plugin", jsResourcePath);
        // Because '##plugin' is a prefix of '##pluginResource', the line above has already
        // rewritten the resource markers. With jsResourcePath "/site/plugin",
        // '##pluginResource/data' became "/site/pluginResource/data". On a '/' separator system
        // this equals resourceDataPath + "/data", so in that case the page gets the same paths
        // either way.
        htmlString = htmlString.replaceAll("##pluginResource", resourceDataPath);
        // Here path is the full file name of the page, not a folder as it is in
        // getPluginDefaultImage; generatePluginPng passes export/<pathId>/<uuid>.html.
        File file = new File(path);

        try {
            // Missing parent folders are not created. createNewFile then throws IOException, and
            // the method returns 1 without writing anything.
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so a page shorter than the previous one
            // leaves none of the old bytes behind.
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(htmlString);
                fileWriter.flush();
            }
            // 0 is returned only after the try-with-resources has closed the writer, so the page
            // is complete on disk when a caller such as generatePluginPng passes it on.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Produces no data file and always reports 0.
     */
    public static int generatePluginData(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
        return 0;
    }

    /**
     * Writes the page that generatePluginHtml builds into the export folder, renders it to PNG
     * through the engine at offset (x, y), and returns the Base64 image or "error".
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath, int x, int y, String pathId) {
        // Every path through the try and the catch below assigns this variable before it is
        // returned.
        String resultStr = null;
        // The export folder is found by climbing three levels above tempPath and appending
        // export/<pathId>. For example, "/app/efrs/WEB-INF/classes/temp" gives
        // "/app/efrs/export/<pathId>". A tempPath with fewer than three ancestors makes
        // getParentFile return null, and the NullPointerException escapes, because this runs
        // outside the try.
        File classPath = new File(tempPath).getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();
        // getAbsolutePath resolves a relative tempPath against the current working directory, so
        // the export folder then depends on where the process was started.
        String efrsPath = efrs.getAbsolutePath();
        String exportPath = efrsPath + File.separator + "export";
        String exportIdPath = exportPath + File.separator + pathId;

        // One random UUID names both the HTML and the PNG, so concurrent exports into the same
        // pathId folder do not overwrite each other.
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        String htmlPath = exportIdPath + File.separator + fileName;
        String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
        try {
            // The File is built from the path before the slash rewriting below, so the delete step
            // uses the platform's own separators.
            File htmlFile = new File(htmlPath);
            // generatePluginHtml does not create directories: export/<pathId> must already exist,
            // or no page is written, the engine fails and the result is "error".
            generatePluginHtml(jsResourcePath, option, width, height, htmlPath, null);

            // Same normalisation as in getPluginDefaultImage: backslashes become '/', then one
            // pass collapses "//" to "/" before the engine sees the paths.
            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");

            // Unlike getPluginDefaultImage, which always captures from (0, 0), this passes the
            // caller's x and y through as the capture offset.
            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
            if (result == 0) {
                // The image is encoded before the delete step further down; reversing that order
                // would leave nothing to encode.
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            } else {
                // A failure is returned in the same String slot as image data, so callers can tell
                // the two apart only by comparing the result with "error".
                resultStr = "error";
            }
            // Both temporary files are removed after a successful or failed engine call. This step
            // is skipped only if an exception was thrown earlier in the try.
            if (htmlFile.exists()) {
                htmlFile.delete();
            }
            // This File is built from the rewritten pngPath, the same string the engine was given.
            // java.io.File also accepts '/' on Windows, so it names the same file.
            File pngFile = new File(pngPath);
            if (pngFile.exists()) {
                pngFile.delete();
            }
        } catch (Exception e) {
            // Nothing is printed here, unlike in generatePluginHtml, so a failure while encoding
            // or deleting leaves no trace in the log.
            resultStr = "error";
        }

        // Returns Base64 PNG data when the engine returns 0, and "error" when it fails or an
        // exception is caught inside the try. Exceptions from the code before the try propagate to
        // the caller.
        return resultStr;
    }

    public static String getPluginName() {
        return "广东省飞线图";
    }

    /**
     * This literal names the cached PNG and HTML files, so changing it makes earlier cached images
     * unreachable.
     */
    public static String getClassName() {
        return "Map_GuangDong_Three";
    }

    public static void main(String[] args) {
    }

    /**
     * Returns the option re-serialised by fastjson. Malformed JSON throws to the caller.
     */
    public static String getMixedOption(String option) {
        JSONObject optionJson = JSONObject.parseObject(option);
        // fastjson's toString produces compact output, so any whitespace or line breaks in the
        // incoming option are not kept.
        return optionJson.toString();
    }
}
