title:{text:'Sales'},xAxis:{type:'category',data:['2019','2020']},yAxis:{type:'value'},series:[{name:'Apples',type:'bar',data:[12,15]}]
