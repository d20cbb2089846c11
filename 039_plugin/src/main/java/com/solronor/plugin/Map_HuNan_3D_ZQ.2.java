package com.solronor.plugin;

/**
 * Holds no fields, and its one static method takes no input. Every call therefore returns equal
 * text, and callers may cache it. The Chinese text in the page lives in Java string literals: the
 * title, the GeoJSON file names, the city keys and the label text. So this source must be compiled
 * as UTF-8, and the page declares charset utf-8 so the browser reads those characters back the
 * same way. Java does no interpolation, so the JavaScript template literals such as
 * `${renderWidth}px` reach the browser exactly as written, and so does every path starting with
 * '##plugin/'. This class performs no substitution on that prefix, so whatever resolves it has to
 * see the literal text unchanged.
 */
public class Map_HuNan_3D_ZQ {

	/**
	 * Builds and returns the default HTML option text for the map plugin.
	 */
	public static String generateDefaultOption() {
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
				"                        area.geometry.coordinates[0].forEach((elem) => {\n" +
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
				"                        area.geometry.coordinates[0].forEach((elem) => {\n" +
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
				"    render.outputEncoding = THREE.sRGBEncoding; // srg颜色\n" +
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
}
